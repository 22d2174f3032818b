/*
 * Marks DetectFragment's sound as playable once the pool finishes loading; sample id and status
 * are ignored, so even a failed load sets the flag.
 */
package com.alteno.gammapixlibrary.fragments;

import android.media.SoundPool;

class DetectLoadListener implements SoundPool.OnLoadCompleteListener {
    final DetectFragment fragment;

    DetectLoadListener(DetectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        fragment.soundLoaded = true;
    }
}
