/*
 * Creates the lite engine; each call returns a new native-backed GammaPixLiteLibraryInterface
 * built from the given connection URL.
 */
package com.alteno.gammapix;

import com.alteno.gammapixlibrary.Engine;
import com.alteno.gammapixlibrary.EngineFactory;

public class GammaPixLiteLibraryFactory implements EngineFactory
{
    @Override
    public Engine createEngine (String connectionUrl)
    {
        return new GammaPixLiteLibraryInterface(connectionUrl);
    }

} // end of class GammaPixLiteLibraryFactory
