/*
 * Vibrates the device once for 500 milliseconds on its own thread, and skips devices that have no
 * vibrator. It is started by DetectFragment.vibrateIfEnabled after the settings check.
 */
package com.alteno.gammapixlibrary.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

class VibrateThread extends Thread {
    final DetectFragment fragment;
    final Activity activity;

    VibrateThread(DetectFragment fragment, Activity activity) {
        super();
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void run() {
        final Vibrator vibrator = (Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(500);
        }
    }

}
