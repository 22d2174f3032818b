/*
 * Plays DetectFragment's completion sound on a background thread at the device's current
 * notification volume. It reads the sound pool, sample id and load flag that DetectFragment and
 * DetectLoadListener set, and it is started by beepIfEnabled after the settings check.
 */
package com.alteno.gammapixlibrary.fragments;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

class BeepThread extends Thread {
    final DetectFragment fragment;
    final Activity activity;

    BeepThread(DetectFragment fragment, Activity activity) {
        super();
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void run() {
        final AudioManager manager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);

        // All three must hold: the audio service exists, the pool exists, and load returned a
        // positive id.
        if (manager != null && fragment.soundPool != null && fragment.doneSoundId > 0) {
            final int current = manager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            final int max = manager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
            // The float cast avoids integer division; for example, volume 3 of a maximum of 7
            // gives about 0.43, which is then used for both the left and right channels.
            final float normalizedSoundVolume = (float) current / max;

            // If loading has not finished, the beep is skipped, not queued; play uses priority 1,
            // no loop (0) and normal rate 1.0.
            if (fragment.soundLoaded)
                fragment.soundPool.play(fragment.doneSoundId,
                    normalizedSoundVolume,
                    normalizedSoundVolume,
                    1,
                    0,
                    1.0f);
        }
    }
}
