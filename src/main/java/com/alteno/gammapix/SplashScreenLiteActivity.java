package com.alteno.gammapix;

import com.alteno.gammapixlibrary.EngineFactory;
import com.alteno.gammapixlibrary.activity.SplashScreenActivity;

public class SplashScreenLiteActivity extends SplashScreenActivity
{
    @Override
    protected Class getNextActivity()
    {
        // After the splash screen, the Lite main screen opens.
        return GammaPixLiteActivity.class;
    }


    @Override
    protected EngineFactory createLibraryFactory()
    {
        // The splash screen builds engines through the Lite factory.
        return new GammaPixLiteLibraryFactory ();
    }
}
