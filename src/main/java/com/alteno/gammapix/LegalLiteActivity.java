/*
 * Names the lite splash screen as the activity that follows the library's legal agreement screen.
 */
package com.alteno.gammapix;

import com.alteno.gammapixlibrary.activity.LegalAgreementActivity;

public class LegalLiteActivity extends LegalAgreementActivity
{
    @Override
    protected Class nextActivityClass()
    {
        return SplashScreenLiteActivity.class;
    }
}
