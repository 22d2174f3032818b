/*
 * Static helpers shared across the library. They convert a semi-planar YUV preview frame into a
 * Bitmap, format times and doses given in millisieverts, and bucket a dose into a radiation level
 * and colour. They also read and write app files and raw resources, fetch a URL as text, report
 * exceptions through Mint, and decide from battery and network state whether background network
 * work should run. levelColor depends on radiationLevel, and isNetworkUsable checks the battery
 * first, then connectivity, then the connection type. logMessage and logTrace have empty bodies,
 * so every message passed to them is discarded.
 */
package com.alteno.gammapixlibrary;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;

import com.splunk.mint.Mint;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Generic Utility class
 */

public class PixUtils
{
    // rough radiation levels
    public static final int RADIATION_NONE            = 0;
    /**
     * The levels rise with dose. radiationLevel returns one of them and levelColor switches on
     * them; RADIATION_NONE is reached only when no comparison in radiationLevel holds.
     */
    public static final int RADIATION_VERY_LOW        = 1;
    public static final int RADIATION_LOW             = 2;
    public static final int RADIATION_MODERATE        = 3;
    public static final int RADIATION_HIGH            = 4;
    public static final int RADIATION_VERY_HIGH       = 5;

    /**
     * Turns one luma sample and two chroma offsets centred on zero into an opaque ARGB int. y plus
     * v goes to the blue byte, y plus u to the red byte, and y minus a weighted blend of both to
     * the green byte. Each channel is clamped to 0..255 before packing; for example, y=250 with an
     * offset of 20 clamps to 255.
     */
    private static int yuvToArgb(final int y, final int u, final int v)
    {
        int yintbs = y + (v * 1);
        int yintgs = y - (int) (0.714f * v + 0.344f * u);
        int yintrs = y + (u * 1);
        if (yintbs > 255) {
            yintbs = 255;
        } else if (yintbs < 0) {
            yintbs = 0;
        }
        if (yintgs > 255) {
            yintgs = 255;
        } else if (yintgs < 0) {
            yintgs = 0;
        }
        if (yintrs > 255) {
            yintrs = 255;
        } else if (yintrs < 0) {
            yintrs = 0;
        }
        return 0xff000000 | (yintrs << 16) | (yintgs <<8) | yintbs;
    }

    /**
     * Expects w*h luma bytes followed by one interleaved chroma pair per 2x2 pixel block, so bytes
     * must hold at least w*h*3/2 values and w and h should be even. Each loop step paints one 2x2
     * block using the pair at sq+vq, and vq moves on by one pair per block.
     */
    public static Bitmap yuvToBitmap(byte[] bytes, int w, int h) {
        int pixels[] = new int[w * h];
        int sq = w * h;
        int vq = 0;

        int u, v;
        int y0, y1, y2, y3;

        for (int i = 0; i < sq; i += 2) {
            y0 = (int) bytes[i + 0] & 0xff;
            y1 = (int) bytes[i + 1] & 0xff;
            y2 = (int) bytes[i + 0 + w] & 0xff;
            y3 = (int) bytes[i + 1 + w] & 0xff;
            u = (int) bytes[sq + vq + 0] & 0xff;
            v = (int) bytes[sq + vq + 1] & 0xff;
            pixels[i] = yuvToArgb(y0, u - 128, v - 128);
            pixels[i + 1] = yuvToArgb(y1, u - 128, v - 128);
            pixels[i + w] = yuvToArgb(y2, u - 128, v - 128);
            pixels[i + w + 1] = yuvToArgb(y3, u - 128, v - 128);
            // After the last block of a row pair, i jumps past the odd row that was just painted.
            // For w=4, i=0 paints pixels 0,1,4,5 and i=2 paints 2,3,6,7; then (2+2)%4==0 moves i
            // to 6, and the loop increment takes it to 8, the start of the next row pair.
            if (i != 0 && (i + 2) % w == 0) {
                i += w;
            }
            vq += 2;
        }
        // RGB_565 stores 16 bits per pixel, so the alpha and the low bits of each colour computed
        // above are dropped.
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.RGB_565);
    }

    /**
     * Get current time stamp
     *
     * @return String containing current time in ISO 8601 format
     */
    public static String timestamp()
    {
        // Z prints the local zone offset, such as -0500, and Locale.US keeps the digits ASCII
        // whatever the device language. A fresh formatter is built on each call, so none is shared
        // between threads.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        Date now = new Date();
        String formattedDate = df.format(now);

        return formattedDate;
    }


    /**
     * Format dose
     *
     * @param dose      Current Dose Value
     * @param doseUnits Current Dose Units

     * @return String containing formatted dose value
     */
    public static String formatDose(double dose, DoseUnit doseUnits)
    {
        String units;
        if (doseUnits == DoseUnit.ROENTGENS)
        {
            // The dose arrives in millisieverts. In roentgen mode, values of 1000 mR or more, and
            // exactly zero, are shown in roentgens; everything else is shown in milliroentgens.
            if ((DoseUnit.MILLISIEVERTS.toMilliroentgens(dose) >= 1000) || (DoseUnit.MILLISIEVERTS.toMilliroentgens(dose) == 0.0d)) {
                units = DoseUnit.ROENTGENS.toString();
                dose = DoseUnit.MILLISIEVERTS.toRoentgens(dose);
            }
            else
            {
                units = DoseUnit.MILLIROENTGENS.toString();
                dose = DoseUnit.MILLISIEVERTS.toMilliroentgens(dose);
            }
        }
        else {
            // In sievert mode, 1000 mSv or more is shown in sieverts. Nonzero values below 0.200
            // are shown in microsieverts, including negatives and NaN because the test is negated.
            // Zero and values from 0.200 to below 1000 stay in millisieverts; for example, 0.05
            // takes the microsievert branch and 5 stays as it is.
            if (dose >= 1000) {
                units = DoseUnit.SIEVERTS.toString();
                dose = DoseUnit.MILLISIEVERTS.toSieverts(dose);
            } else if (!(dose >= 0.200) && (dose != 0.0d)) {
                units = DoseUnit.MICROSIEVERTS.toString();
                dose = DoseUnit.MILLISIEVERTS.toMicrosieverts(dose);
            } else {
                units = DoseUnit.MILLISIEVERTS.toString();
            }
        }

        // The pattern #.### keeps at most three decimals and drops trailing zeros, so 2.50 prints
        // as 2.5 and 0.12345 as 0.123.
        DecimalFormat df = new DecimalFormat("#.###");
        return df.format(dose)  + " " + units;
    }


    /**
     * Format timestamp
     *
     * @param time      Time to format

     * @return String containing formatted time string
     */
    public static String formatTimestamp(long time)
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        Date date = new Date(time);
        String formattedDate = df.format(date);

        return formattedDate;
    }


    /**
     * Get Calculated Radiation Level
     *
     * @param dose      Dose in mSv
     * @return int containing the radiation level
     */
    public static int radiationLevel(double dose)
    {
        int level = RADIATION_NONE;
        // The thresholds below are in milliroentgens after conversion: under 1 is very low, under
        // 2 low, under 30 moderate, under 85 high, and anything higher very high. For example, 10
        // mR is MODERATE. A NaN dose fails every comparison and stays RADIATION_NONE.
        dose = DoseUnit.MILLISIEVERTS.toMilliroentgens(dose);

        if (dose < 1.0d) {
            level = RADIATION_VERY_LOW;
        } else if (dose < 2.0d) {
            level = RADIATION_LOW;
        } else if (dose < 30.0d) {
            level = RADIATION_MODERATE;
        } else if (dose < 85.0d){
            level = RADIATION_HIGH;
        } else if (dose >= 85.0d){
            level = RADIATION_VERY_HIGH;
        }

        return level;
    }

    /**
     * Get Current Application Version
     *
     * @return The version string
     */
    public static String getAppVersion(Context ct)
    {
        String version = "Unknown";
        try
        {
            PackageInfo packageInfo = ct.getPackageManager().getPackageInfo(ct.getPackageName(), 0);
            // versionName comes from the manifest and can be null; "Unknown" is returned only when
            // the package lookup fails.
            version = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            PixUtils.logException(ex);
        }

        return version;
    }

    /**
     * Open and read file from raw resources
     *
     * @param rawResourceId The resource to get
     *
     * @return String containing the contents of the text file
     */
    public static String readRawResource(Context ct, int rawResourceId) throws IOException
    {
        InputStream inputStream = ct.getResources().openRawResource(rawResourceId);

        int i;
        StringBuilder sb = new StringBuilder();
        // Reads one byte per call and appends it as one char, so each byte becomes a single
        // character and multi-byte UTF-8 sequences are not combined.
        while ((i = inputStream.read()) >= 0) {
            sb.append((char) i);
        }

        inputStream.close();

        return sb.toString();
    }

    /**
     * Delete given file in the applications file directory
     *
     * @param filename The name of the file to delete
     */
    public static void deleteAppFile(Context ct, String filename)
    {
        // Context.deleteFile returns false when nothing was deleted, and that result is discarded
        // here.
        ct.deleteFile(filename);
    }

    /**
     * Log intent extra details for the given intent
     *
     * @param intent The intent to log
     */
    public static void logIntentExtras(Intent intent)
    {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                // bundle.get returns any value type, and the concatenation formats it with
                // toString, printing null as "null".
                PixUtils.logMessage("[" + key + "=" + bundle.get(key) + "]");
            }
        }
    }

    /**
     * log exception through mint
     */
    public static void logException(Exception e) {
        Mint.logException(e);
    }

    /**
     * log exception with message through mint
     */
    public static void logExceptionMessage(String activity, String message, Exception ex) {
        Mint.logExceptionMessage(activity, message, ex);
    }

    /**
     * breadcrumb trace (no-op)
     */
    public static void logTrace(String name) {
    }

    /**
     * debug log (no-op)
     */
    public static void logMessage(String message) {
    }

    /**
     * Write file to user directory
     *
     * @param filename The name of the file to write
     * @param data The string of data to write
     *
     * @return true on success and false otherwise
     */
    public static boolean writeFile(Context ct, String filename, String data) {
        boolean success = false;

        try
        {
            // MODE_PRIVATE replaces any existing file with the same name, and getBytes uses the
            // platform default charset.
            FileOutputStream fos = ct.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(data.getBytes());
            fos.close();

            // This is reached only after both write and close succeed; any exception leaves the
            // result false.
            success = true;
        }
        catch(Exception ex)
        {
            PixUtils.logException(ex);
        }

        return success;
    }



    public static int levelColor(double lastDose)
    {
        int level = PixUtils.radiationLevel(lastDose);
        // GRAY remains for RADIATION_NONE and for any level outside the cases below. Every other
        // level gets an opaque colour, either from a literal ARGB value or from a Color constant.
        int color = Color.GRAY;
        switch (level) {
            case PixUtils.RADIATION_NONE:
                break;
            case PixUtils.RADIATION_VERY_LOW:
                color = 0xFF008000;
                break;
            case PixUtils.RADIATION_LOW:
                color = 0xFFADFF2F;
                break;
            case PixUtils.RADIATION_MODERATE:
                color = Color.YELLOW;
                break;
            case PixUtils.RADIATION_HIGH:
                color = 0xFFFFA500;
                break;
            case PixUtils.RADIATION_VERY_HIGH:
                color = Color.RED;
                break;
        }

        return color;
    }

    /**
     * return path of the app's private file dir
     *
     * @return private file dir path
     */
    public static String getFilesDirPath(Context context)
    {
        // The trailing separator lets callers append a file name directly.
        return (context.getFilesDir().getAbsolutePath() + "/");
    }

    public static void startCrashReporting(Context ct, String key)
    {
        // Starts a Mint session with the given key; logException and logExceptionMessage report
        // through the same library.
        Mint.initAndStartSession(ct, key );
    }


    public static String fetchUrl(String url) throws IOException
    {
        URL h = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) h.openConnection();
        conn.connect();

        // HttpURLConnection.getInputStream throws an IOException for error status codes, so only
        // successful responses reach the reading loop below.
        int responseCode = conn.getResponseCode();
        PixUtils.logMessage("HTTP response code: " + responseCode);

        InputStream ins = conn.getInputStream();

        if (null == ins) {
            throw new RuntimeException("stream is null");
        }

        // return result in a String
        StringBuilder sb = new StringBuilder();
        byte[] buf = new byte[32 * 1024];
        int nbytes;

        // Reads in 32 KiB chunks and appends each byte as one char. The loop ends when read
        // returns -1 at the end of the stream, or 0.
        while ((nbytes = ins.read(buf)) > 0) {
            for (int i = 0; i < nbytes; i++) {
                sb.append((char) buf[i]);
            }
        }

        ins.close();
        return sb.toString();
    }

    // =============================================================================================
    // Background Processing Helper Functions
    // =============================================================================================

    // Helper to test if network is usable - checks battery, network connection, and finally, data limits
    public static boolean isNetworkUsable(Context context)
    {
        boolean isNetworkUsable = false;

        if (isBatteryGood(context)) {
            if (isOnline(context)) {
                ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

                // Wi-Fi, WiMAX and Ethernet are usable outright; any other type, such as mobile
                // data, is usable only when not roaming. isOnline has just found activeNetwork
                // non-null and connected.
                switch (activeNetwork.getType())
                {
                    case (ConnectivityManager.TYPE_WIMAX):
                    case (ConnectivityManager.TYPE_WIFI):
                    case (ConnectivityManager.TYPE_ETHERNET):
                        isNetworkUsable = true;
                        break;
                    default:
                        isNetworkUsable = !(activeNetwork.isRoaming());
                        break;
                }
            }
        }

        return isNetworkUsable;
    }

    // Helper to test if battery state is proper to upload static data - this only tests the battery, and doesn't
    //  account for network state.
    public static boolean isBatteryGood(Context context)
    {
        boolean isBatteryGood = false;
        int batteryLevel = 0;

        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything; a null result means no such broadcast is available.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (intent != null) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,-1);
            if (status == BatteryManager.BATTERY_STATUS_FULL) {
                isBatteryGood = true;
            }

            else
            {
                // Charging counts when the status says so, or when the device is on USB power even
                // if its status is discharging.
                boolean isCharging = ((status == BatteryManager.BATTERY_STATUS_CHARGING) || (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_USB));
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // This gives an integer percentage; for example, level 45 of scale 100 gives 45.
                // While charging, more than 10% is enough; otherwise more than 30% is needed, so
                // exactly 30% on battery fails.
                batteryLevel = level * 100 / scale;
                if (isCharging) {
                    if (batteryLevel > 10.0) {
                        isBatteryGood = true;
                    }
                } else {
                    if (batteryLevel > 30.0) {
                        isBatteryGood = true;
                    }
                }
            }
        }

        // logMessage is empty, so this string is built and then discarded.
        PixUtils.logMessage("GammaPixService: isBatteryGood returns:  " + (isBatteryGood? "TRUE" : "FALSE") + " with percentage: " + batteryLevel);

        return isBatteryGood;
    }

    // Helper to test for 'online' state.  Checks network connection state
    private static boolean isOnline(Context context)
    {
        boolean isOnline = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // A network that exists but is still connecting counts as offline.
        if (networkInfo != null && networkInfo.isConnected()) {
            isOnline = true;
        }

        PixUtils.logMessage("GammaPixService: isOnline returns:  " + (isOnline? "TRUE" : "FALSE"));

        return isOnline;
    }
}
