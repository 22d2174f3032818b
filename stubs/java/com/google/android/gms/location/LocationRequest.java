// Stand-in for Google Play services' LocationRequest (com.google.android.gms.location.LocationRequest).
// A plain stand-in written for this project: the settings are accepted and not used, since
// LocationClient never connects.
package com.google.android.gms.location;

public final class LocationRequest {

    /** The most accurate location the device can give. */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
