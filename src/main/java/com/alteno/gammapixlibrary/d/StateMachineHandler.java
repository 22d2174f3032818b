package com.alteno.gammapixlibrary.d;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class StateMachineHandler extends Handler {
    final StateMachine  stateMachine;

    StateMachineHandler(StateMachine stateMachine, Looper looper) {
        super(looper);
        this.stateMachine = stateMachine;
    }

    /**
     * msg.what must be an Event ordinal. An out-of-range value throws, and reordering Event
     * changes which event every number means.
     */
    @Override
    public void handleMessage(Message msg) {
        // All events go to the current state, possibly triggering a change of state
        stateMachine.currentState.onEvent(Event.values()[msg.what]);
    }
}
