/*
 * Callbacks through which a measurement reports progress, stage counts, images, parsed results,
 * events, errors and countdown ticks, and from which it gets the Android context for settings and
 * camera access.
 */
package com.alteno.gammapixlibrary.measurement;

import android.content.Context;
import android.graphics.Bitmap;

import com.alteno.gammapixlibrary.LicenseStatus;
import com.alteno.gammapixlibrary.ResultCode;
import com.alteno.gammapixlibrary.d.Event;
import com.alteno.metrics.CameraSettings;
import com.alteno.metrics.RadiationResult;

public interface MeasurementListener {
    /**
     * Percent of the current stage's frames accepted, from 0 to 100, as computed in onFrame.
     */
    void onProgress(int progress);
    void onStageProgress(int stage, int totalStages);
    void onImage(Bitmap image);
    void onAnalysisResults(CameraSettings analysisResults, MeasurementConfig config);
    void onResults(RadiationResult results, MeasurementConfig config, boolean hasCalibratedOutput);
    void sendEvent(Event event);
    void onError(ResultCode code, LicenseStatus status);
    void onCountdownTick(int count);
    Context getContext();
}
