/*
 * Callback through which processing reports progress, stage counts, frames, countdown ticks,
 * upgrade progress, results and errors. It extends Handler.Callback, so implementers also handle
 * raw Message objects.
 */
package com.alteno.gammapixlibrary;

import android.graphics.Bitmap;
import android.os.Handler;

import com.alteno.gammapixlibrary.d.Event;
import com.alteno.gammapixlibrary.d.State;

public interface ProcessCallback extends Handler.Callback
{
	void onProgress(int percentage);
	void onStageProgress(int currentStage, int maxStages);
	void onResultsReady(long readingId);
	void onFrame(Bitmap bitmap);
	void onResult(ResultCode code, LicenseStatus status);
	void onError(String errorMessage, State state, Event event);
	void onCountdownTick(int secondsRemaining);
	void onUpgradeProgress(int current, int total);
}
