package com.alteno.gammapixlibrary.fragments;

import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.gammapixlibrary.d.Event;

/**
 * Runs 'showResults' method.
 */
class ResultsRunnable implements Runnable {
    final DetectFragment host;
    final long readingId;

    /**
     * Sets up the runnable.
     * @param host The containing fragment.
     * @param readingId Id of the saved reading.
     */
    ResultsRunnable(final DetectFragment host, final long readingId) {
        this.host = host;
        this.readingId = readingId;
    }

    /**
     * Beep, vibrate and report the id come first. DISMISS_BUTTON is sent last, so the state
     * machine moves on only after the results are reported.
     */
    @Override
    public void run() {
        host.beepIfEnabled();
        host.vibrateIfEnabled();
        PixUtils.logMessage("showResults:  " + readingId);
        host.handlerCallback.onResultsReady(readingId);
        host.stateMachine.sendEvent(Event.DISMISS_BUTTON);
    }
}
