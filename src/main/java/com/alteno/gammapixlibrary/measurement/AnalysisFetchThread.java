/*
 * Fetches the engine's current results on a background thread, parses them as CameraSettings and
 * hands them, with the session config, to the listener. MeasurementSession starts it after an
 * engine error in onFrame.
 */
package com.alteno.gammapixlibrary.measurement;

import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.metrics.CameraSettings;

class AnalysisFetchThread extends Thread {
    final MeasurementSession session;

    AnalysisFetchThread(MeasurementSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        String analysisInfo = this.session.analyzer.getResults();

        CameraSettings r;
        // If the text can't be parsed, the exception is logged and the listener gets no callback.
        try {
            r = new CameraSettings(analysisInfo);
        }
        catch(IllegalArgumentException ex) {
            PixUtils.logException(ex);
            r = null;
        }

        if(r != null) {
            this.session.listener.onAnalysisResults(r, this.session.config);
        }
    }
}
