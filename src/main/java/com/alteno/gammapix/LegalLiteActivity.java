package com.alteno.gammapix;

import com.alteno.gammapixlibrary.activity.LegalActivity;

public class LegalLiteActivity extends LegalActivity
{
    @Override
    protected Class getNextActivity()
    {
        // Once the legal screen is done, the Lite splash screen comes next.
        return SplashScreenLiteActivity.class;
    }
}
