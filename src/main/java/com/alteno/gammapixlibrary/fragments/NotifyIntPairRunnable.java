package com.alteno.gammapixlibrary.fragments;

/**
 * Posted by onSizeChanged. Width and height are passed to onUpgradeProgress unchanged.
 */
class NotifyIntPairRunnable implements Runnable {
    final DetectFragment fragment;
    final int width;
    final int height;

    NotifyIntPairRunnable(DetectFragment fragment, int width, int height) {
        this.fragment = fragment;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        fragment.handlerCallback.onUpgradeProgress(this.width, this.height);
    }
}
