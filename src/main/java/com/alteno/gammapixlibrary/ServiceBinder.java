/*
 * Binder holding a GammaPixService, which getService returns to whoever receives the binder.
 */
package com.alteno.gammapixlibrary;

import android.os.Binder;

public class ServiceBinder extends Binder {
    final GammaPixService service;

    public ServiceBinder(GammaPixService service)
    {
        super();
        this.service = service;
    }

    public GammaPixService getService()
    {
        return this.service;
    }

}
