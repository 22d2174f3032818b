/*
 * Builds the session's CameraManager on its own thread from the configured image source and
 * listener context, with the session as frame listener. It stores the result in
 * session.frameProcessor.
 */
package com.alteno.gammapixlibrary.measurement;

import com.alteno.gammapixlibrary.CameraManager;

class FrameProcessorThread extends Thread {
    final MeasurementSession session;

    FrameProcessorThread(MeasurementSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        this.session.frameProcessor =
                new CameraManager(this.session.config.getImageSource(),
                        this.session.listener.getContext(), this.session);
    }
}
