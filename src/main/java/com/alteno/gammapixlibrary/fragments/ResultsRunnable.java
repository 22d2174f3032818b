package com.alteno.gammapixlibrary.fragments;

import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.gammapixlibrary.d.Event;

/**
 * Runs 'showResults' method.
 */
class ResultsRunnable implements Runnable {
    final DetectFragment host;
    final long timestamp;

    /**
     * Sets up the runnable.
     * @param host The containing fragment.
     * @param timestamp Value reported with the results.
     */
    ResultsRunnable(final DetectFragment host, final long timestamp) {
        this.host = host;
        this.timestamp = timestamp;
    }

    /**
     * Beep, vibrate and report the time come first. DISMISS_BUTTON is sent last, so the state
     * machine moves on only after the results are reported.
     */
    @Override
    public void run() {
        host.beepIfEnabled();
        host.vibrateIfEnabled();
        PixUtils.logMessage("showResults:  " + timestamp);
        host.handlerCallback.onTimeUpdate(timestamp);
        host.stateMachine.sendEvent(Event.DISMISS_BUTTON);
    }
}
