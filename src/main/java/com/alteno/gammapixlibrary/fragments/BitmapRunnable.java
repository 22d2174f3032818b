package com.alteno.gammapixlibrary.fragments;

import android.graphics.Bitmap;

/**
 * Passes a bitmap to the message handler.
 */
class BitmapRunnable implements Runnable {
    final DetectFragment host;
    final Bitmap bitmap;

    /**
     * Sets up the runnable.
     * @param host The containing fragment.
     * @param bitmap Bitmap to display.
     */
    BitmapRunnable(final DetectFragment host, final Bitmap bitmap) {
        this.host = host;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Hands over the same bitmap reference it was built with. No null check is made here.
        host.handlerCallback.onBitmapReady(bitmap);
    }
}
