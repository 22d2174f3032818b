/*
 * Fetches the engine's final results on a background thread, parses them as a RadiationResult and
 * passes them, with the session config and calibration flag, to the listener. The complete state
 * starts it.
 */
package com.alteno.gammapixlibrary.measurement;

import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.metrics.RadiationResult;

class ResultsFetchThread extends Thread {
    final MeasurementSession session;

    ResultsFetchThread(MeasurementSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        String resultString = this.session.analyzer.getResults();
        RadiationResult r;
        // Text that can't be parsed is logged together with the raw string and produces no
        // callback.
        try {
            r = new RadiationResult(resultString);
        }
        catch(IllegalArgumentException ex) {
            PixUtils.logExceptionMessage("Bad json", resultString, ex);
            r = null;
        }

        if(r != null && this.session.listener != null) {
            this.session.listener.onResults(r, this.session.config, this.session.calibrationAvailable);
        }
    }
}
