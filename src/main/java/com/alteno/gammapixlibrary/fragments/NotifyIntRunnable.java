package com.alteno.gammapixlibrary.fragments;

/**
 * Posted by onCountdownTick. The seconds remaining are passed to onCountdownUpdate on the UI thread.
 */
class NotifyIntRunnable implements Runnable {
    final DetectFragment fragment;
    final int seconds;

    NotifyIntRunnable(DetectFragment fragment, int seconds) {
        this.fragment = fragment;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        fragment.handlerCallback.onCountdownUpdate(seconds);
    }
}
