/*
 * Moves settings from a legacy SharedPreferences file into AppSettings. hasSavedPreferences
 * detects the file by its license hash key. applyEulaState accepts the EULA when the old file
 * stored the EULA as hidden. restorePreferences copies each key that is present, subject to range
 * checks, saves AppSettings and then clears the legacy file, so hasSavedPreferences returns false
 * from then on and the move is not repeated.
 */
package com.alteno.gammapixlibrary.migration;

import android.content.Context;
import android.content.SharedPreferences;

import com.alteno.gammapixlibrary.AppSettings;
import com.alteno.gammapixlibrary.CameraConfig;

import java.util.ArrayList;

public class PreferencesLoader
{
    public static boolean hasSavedPreferences(Context context )
    {
        SharedPreferences prefs = context.getSharedPreferences("tritiumPreferences", Context.MODE_PRIVATE);

        return prefs.contains("licenseFileHashCode");
    }

    /**
     * Only a stored false accepts the EULA; a missing key or a stored true leaves the EULA as it
     * is.
     */
    public static void applyEulaState( Context context )
    {
        SharedPreferences prefs = context.getSharedPreferences("tritiumPreferences", Context.MODE_PRIVATE);

        if ( prefs.contains("showEula") == true )
        {
            if ( prefs.getBoolean("showEula", true) == false )
            {
                AppSettings.acceptEula(context);
            }
        }
    }

    /**
     * A key that is missing or out of range leaves the current AppSettings value unchanged.
     * AppSettings is saved before the legacy file is cleared.
     */
    public static void restorePreferences( Context context )
    {
        SharedPreferences prefs = context.getSharedPreferences("tritiumPreferences", Context.MODE_PRIVATE);
        AppSettings settings = AppSettings.load(context);

        if ( prefs.contains("countdown") == true )
        {
            int timeout = prefs.getInt("countdown", -1);

            // Only a positive countdown is copied; for example, 0 or the -1 default is ignored.
            if ( timeout > 0 )
            {
                settings.setCountdownSecs(timeout);
            }
        }

        if ( prefs.contains("showEula") == true )
        {
            settings.setShowEula(prefs.getBoolean("showEula", true));
        }

        if ( prefs.contains("enableLocationAcquistion") == true )
        {
            settings.setUseLocation( prefs.getBoolean("enableLocationAcquistion", true));
        }

        if ( prefs.contains("sendDataToServer") == true )
        {
            settings.setShareData( prefs.getBoolean("sendDataToServer", true));
        }

        if ( prefs.contains("longThirdStage") == true )
        {
            settings.setUseLongThirdStage(prefs.getBoolean("longThirdStage", false));
        }

        if ( prefs.contains("licenseFileHashCode") == true )
        {
            settings.setLicenseHashValue( prefs.getInt("licenseFileHashCode", 0));
        }

        if ( prefs.contains("rapidFire") == true )
        {
            int gaugeIterations = prefs.getInt("rapidFire", -1);

            // Only counts above 4 are copied: 4 is ignored and 5 is kept.
            if ( gaugeIterations > 4 )
            {
                settings.setRealtimeMeasurementCount(gaugeIterations);
            }
        }

        if ( prefs.contains("cameraIndex") == true )
        {
            int camera = prefs.getInt("cameraIndex", 0);

            // Any camera index of 0 or above is accepted.
            if ( camera > -1 )
            {
                settings.setCameraIndex(camera);
            }
        }

        if ( prefs.contains("isPlayingSoundNotication") == true )
        {
            settings.setSoundNotification(prefs.getBoolean("isPlayingSoundNotication", true));
        }

        if ( prefs.contains("enableWakeAndTake") == true )
        {
            settings.setAutomaticMonitoring( prefs.getBoolean("enableWakeAndTake", true));
        }

        // Entries for each camera are matched by position in the AppSettings camera list, so
        // camera 0 reads hasBackground_0, camera_0_width and camera_0_height. A null list skips
        // this step.
        ArrayList<CameraConfig> cameras = settings.getCameras();

        if ( cameras != null )
        {
            int count = cameras.size();

            for( int i = 0; i < count; i++ )
            {
                String backgroundKey = "hasBackground_" + Integer.toString(i);
                if ( prefs.contains(backgroundKey) == true )
                {
                    boolean hasBackground = prefs.getBoolean(backgroundKey, false);

                    if ( cameras.size() > i )
                    {
                        cameras.get(i).setBackground(hasBackground);
                    }
                }

                String widthKey = "camera_" + Integer.toString(i) + "_width";
                String heightKey = "camera_" + Integer.toString(i) + "_height";

                if (prefs.contains(widthKey) && prefs.contains(heightKey))
                {
                    int width = prefs.getInt(widthKey, -1);
                    int height = prefs.getInt(heightKey, -1);

                    // Dimensions are applied only when both keys exist and both values are
                    // positive.
                    if ((width > 0) && (height > 0))
                    {
                        if ( cameras.size() > i )
                        {
                            cameras.get(i).setDimensions(width, height);
                        }
                    }
                }
            }
        }

        settings.save(context);

        prefs.edit().clear().apply();
    }
}
