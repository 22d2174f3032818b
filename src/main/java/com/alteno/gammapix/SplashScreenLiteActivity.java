/*
 * Configures the library splash screen for the lite app by naming the lite main activity as the
 * next screen and supplying the lite engine factory.
 */
package com.alteno.gammapix;

import com.alteno.gammapixlibrary.EngineFactory;
import com.alteno.gammapixlibrary.activity.SplashActivity;

public class SplashScreenLiteActivity extends SplashActivity
{
    @Override
    protected Class nextActivityClass()
    {
        return GammaPixLiteActivity.class;
    }


    @Override
    protected EngineFactory engineFactory()
    {
        return new GammaPixLiteLibraryFactory ();
    }
}
