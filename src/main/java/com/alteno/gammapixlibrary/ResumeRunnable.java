/*
 * Posted after a gain change; when it fires, it sends RESUME_BUTTON only if a measurement still
 * exists.
 */
package com.alteno.gammapixlibrary;

import com.alteno.gammapixlibrary.d.Event;

class ResumeRunnable implements Runnable {
    final StateHandler handler;

    ResumeRunnable(final StateHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.service.measurement != null)
            handler.service.sendEvent(Event.RESUME_BUTTON);
    }
}
