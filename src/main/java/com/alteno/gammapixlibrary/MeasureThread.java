package com.alteno.gammapixlibrary;

import com.alteno.gammapixlibrary.d.Event;
import com.alteno.gammapixlibrary.d.StateId;

class MeasureThread extends Thread {
    final StateHandler handler;
    final StateId subType;
    final StateId type;
    final Event status;

    MeasureThread(final StateHandler handler, final StateId subType, final StateId type, final Event status)
    {
        super();
        this.handler= handler;
        this.subType = subType;
        this.type = type;
        this.status = status;
    }

    @Override
    public void run()
    {
        if (handler.service.measurement != null)
        {
            handler.service.measurement.onStateChanged(subType, type, status);
        }
    }
}
