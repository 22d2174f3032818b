// Stand-in for Google Play services' LocationListener (com.google.android.gms.location.LocationListener).
// A plain stand-in written for this project.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
