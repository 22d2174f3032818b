// Stand-in for the Splunk MINT crash reporter (com.splunk.mint.Mint).
// A plain stand-in written for this project: it sends nothing and only writes to the log.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public final class Mint {

    private static final String TAG = "Mint";

    private Mint() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started");
    }

    public static void logException(Exception ex) {
        Log.e(TAG, "exception", ex);
    }

    public static void logExceptionMessage(String key, String value, Exception ex) {
        Log.e(TAG, key + ": " + value, ex);
    }
}
