/*
 * Imports stored readings off the caller's thread with the service as progress listener. Only when
 * started in APP_UPGRADE does it then send APP_UPGRADE_DONE.
 */
package com.alteno.gammapixlibrary;

import com.alteno.gammapixlibrary.migration.ReadingImporter;
import com.alteno.gammapixlibrary.d.Event;
import com.alteno.gammapixlibrary.d.StateId;

class UpgradeThread extends Thread {
    final StateId state;
    final GammaPixService service;

    UpgradeThread(GammaPixService service, StateId state) {
        super();
        this.service = service;
        this.state = state;
    }

    @Override
    public void run() {
        ReadingImporter.importReadings(service, service.getListener());
        if (state == StateId.APP_UPGRADE) {
            service.sendEvent(Event.APP_UPGRADE_DONE);
        }
    }
}
