/*
 * Provides the lite app's main tab screen and its advertising. The activity fills the library base
 * class's hooks with the lite service class and the main layout, then reveals the ad container
 * once created. The nested fragment inflates the ad layout and loads an ad request when its
 * activity is created. It forwards pause, resume and destroy to the AdView and also pauses and
 * resumes WebView timers for the whole process. The AdView field is set only in onActivityCreated,
 * so the lifecycle callbacks check it for null.
 */
package com.alteno.gammapix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.AlteNo.GammaPixLite.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.alteno.gammapixlibrary.activity.MainTabActivity;

public class GammaPixLiteActivity extends MainTabActivity
{

    /**
     * Reveals the ad container if the current content view has one; when the layout lacks
     * adRelativeLayout, the lookup returns null and nothing changes.
     */
    private void showAdLayout()
    {
        View ad = findViewById (R.id.adRelativeLayout);

        if (ad != null)
        {
            ad.setVisibility (View.VISIBLE);

            ad.invalidate();
        }
    }


    @Override
    protected Class serviceClass()
    {
        return GammaPixLiteService.class;
    }


    @Override
    protected void initLayout()
    {
        setContentView (R.layout.activity_main);
    }


    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        // showAdLayout runs after the base setup, since it can find the ad container only once a
        // content view is in place.
        super.onCreate (savedInstanceState);

        showAdLayout();

    } // end of onCreate


    /**
     * Kept public and static so the framework can re-create the fragment by reflection without an
     * enclosing activity instance.
     */
    public static class AdFragment extends Fragment
    {

        private AdView adView;


        @Override
        public void onActivityCreated (Bundle savedInstanceState)
        {
            super.onActivityCreated (savedInstanceState);

            // getView() returns the view built in onCreateView, which runs earlier; fragment_ad
            // must hold an AdView with id adView.
            adView = (AdView) getView().findViewById (R.id.adView);

            // Registers the emulator and a fixed list of device IDs as test devices, so those
            // devices receive test ads, and adds targeting keywords.
            AdRequest adRequest =
                                 new AdRequest.Builder()
                                                .addTestDevice (AdRequest.DEVICE_ID_EMULATOR)
                                                .addTestDevice ("F3950025B6D300832259B86B174E58EF")

                                                .addTestDevice ("DFCD29A7CAAAF5998F970A2B719A6817")
                                                .addTestDevice ("130C74D411F3EA3769680E01BA110707")
                                                .addTestDevice ("31C276B5EB5BA9207486CA8A1C75393F")
                                                .addTestDevice ("BD2738ACCD8C84D24E0FB78ADC3BC40D")

                                                .addTestDevice ("7571F7652C8C426F28AD04D251B856E6")

                                                .addTestDevice ("6C07C79FB59BBB0E01D1B92BB72B9FE0")
                                                .addTestDevice ("524F51E8F9C9774D651582490DBA9754")

                                                .addKeyword ("radiation")
                                                .addKeyword ("radioactivity")
                                                .addKeyword ("security")
                                                .addKeyword ("defense")
                                                .addKeyword ("military")
                                                .addKeyword ("medical")
                                                .addKeyword ("sensors")
                                                .addKeyword ("nuclear")
                                                .addKeyword ("saftey")

                                                .build();

            if (adRequest != null)
            {
                adView.loadAd (adRequest);
            }
        }


        @Override
        public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            return inflater.inflate (R.layout.fragment_ad, container, false);
        }


        /** Called when leaving the activity */
        @Override
        public void onPause()
        {
            if (adView != null)
            {
                adView.pause();
            }

            // WebView timer pausing applies to every WebView in the process, so a throwaway
            // instance is created only to make the call and is destroyed at once.
            WebView webView = new WebView (getActivity());

            webView.pauseTimers();
            webView.destroy();

            super.onPause();
        }


        /** Called when returning to the activity */
        @Override
        public void onResume()
        {
            // Reverse order of onPause: the base runs first, then the ad and the WebView timers
            // restart.
            super.onResume();

            if (adView != null)
            {
                adView.resume();
            }

            WebView webView = new WebView (getActivity());

            webView.resumeTimers();
            webView.destroy();
        }


        /** Called before the activity is destroyed */
        @Override
        public void onDestroy()
        {
            // Destroy the AdView.
            if (adView != null)
            {
                adView.destroy();
            }
            super.onDestroy();
        }

    } // end of class AdFragment

} // end of class GammaPixLiteActivity
