// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common.ConnectionResult).
// A plain stand-in written for this project, with only what the app and the stand-ins use.
package com.google.android.gms.common;

public class ConnectionResult {

    /** Play services are available. */
    public static final int SUCCESS = 0;

    /** Play services are not installed on the device. */
    public static final int SERVICE_MISSING = 1;
}
