package com.alteno.gammapixlibrary.fragments;

/**
 * Posted by onProgress. It relies on handlerCallback, which the poster checks before posting.
 */
class NotifyProgressRunnable implements Runnable {
    final DetectFragment fragment;
    final int progress;

    NotifyProgressRunnable(DetectFragment fragment, int progress) {
        this.fragment = fragment;
        this.progress = progress;
    }

    @Override
    public void run() {
        fragment.handlerCallback.onProgress(this.progress);
    }
}
