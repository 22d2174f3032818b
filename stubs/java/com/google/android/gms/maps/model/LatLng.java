// Stand-in for the Google Maps LatLng (com.google.android.gms.maps.model.LatLng).
// A plain stand-in written for this project: a pair of coordinates in degrees.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
