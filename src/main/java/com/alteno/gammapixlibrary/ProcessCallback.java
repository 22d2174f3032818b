package com.alteno.gammapixlibrary;

import android.graphics.Bitmap;
import android.os.Handler;

import com.alteno.gammapixlibrary.d.Event;
import com.alteno.gammapixlibrary.d.State;

/**
 * Extends Handler.Callback, so an implementation must also supply handleMessage.
 */
public interface ProcessCallback extends Handler.Callback
{
	void onCountdownTick(int secondsRemaining);
	void onProgressUpdate(int framesRead, int framesRemaining);
	void onTimeUpdate(long millisRemaining);
	void onFrame(Bitmap bitmap);
	void onResult(ResultCode code, LicenseStatus status);
	void onError(String errorMessage, State state, Event event);
	void onStageChanged(int currentStage);
	void onSizeChanged(int width, int height);
}
