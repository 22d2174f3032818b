// Stand-in for Google Play services' LocationClient (com.google.android.gms.location.LocationClient).
// A plain stand-in written for this project: as Play services are missing, it never connects and
// knows no location.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient {

    public LocationClient(Context context,
            GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
            GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
    }

    public Location getLastLocation() {
        return null;
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return false;
    }

    public void removeLocationUpdates(LocationListener listener) {
    }

    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
    }
}
