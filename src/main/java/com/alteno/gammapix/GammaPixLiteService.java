/*
 * Runs the library's background service with the lite engine by returning a new lite engine
 * factory on each call.
 */
package com.alteno.gammapix;

import com.alteno.gammapixlibrary.EngineFactory;
import com.alteno.gammapixlibrary.GammaPixService;

public class GammaPixLiteService extends GammaPixService
{

    @Override
    protected EngineFactory getEngineFactory()
    {
        return new GammaPixLiteLibraryFactory ();
    }


} // end of class GammaPixLiteService
