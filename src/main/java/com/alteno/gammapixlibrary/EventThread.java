/*
 * Runs one event through the service's state machine on its own thread. If the service has no
 * state machine yet, the event is dropped.
 */
package com.alteno.gammapixlibrary;

import com.alteno.gammapixlibrary.d.Event;

class EventThread extends Thread {
    final Event event;
    final GammaPixService service;

    EventThread(GammaPixService service, Event event) {
        super();
        this.service = service;
        this.event = event;
    }

    @Override
    public void run() {
        if (service.stateMachine != null) {
            service.stateMachine.handleEvent(event);
        }
    }
}
