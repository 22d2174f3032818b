/*
 * Runs one measurement state change on its own thread, so StateHandler can return at once. The
 * measurement is read from the service when run starts, outside service.lock, and skipped if null.
 */
package com.alteno.gammapixlibrary;

import com.alteno.gammapixlibrary.d.Event;
import com.alteno.gammapixlibrary.d.StateId;

class MeasureThread extends Thread {
    final StateHandler handler;
    final StateId oldState;
    final StateId newState;
    final Event status;

    MeasureThread(final StateHandler handler, final StateId oldState, final StateId newState, final Event status)
    {
        super();
        this.handler= handler;
        this.oldState = oldState;
        this.newState = newState;
        this.status = status;
    }

    @Override
    public void run()
    {
        if (handler.service.measurement != null)
        {
            handler.service.measurement.onStateChanged(oldState, newState, status);
        }
    }
}
