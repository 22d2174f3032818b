/*
 * Supplies the device position to PositionManager callers from Android's LocationManager. The
 * constructor seeds currentLocation from the last known network fix, lets the last GPS fix
 * override it, and falls back to an empty Location so getLocation never returns null.
 * startLocating subscribes this listener, and each fix in onLocationChanged replaces
 * currentLocation when isBetterLocation accepts it. Fresh fixes also set fixedLocation and start
 * reverseGeocode, and stopLocating unsubscribes and drops the manager.
 */
package com.alteno.gammapixlibrary;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.format.DateUtils;

public class LocationTracker extends PositionManager implements LocationListener {

    private LocationManager locationManager;
    private boolean receivedFix = false;

    public LocationTracker(final Context context) {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            final Location firstLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (firstLocation != null) {
                currentLocation = firstLocation;
            }

            // GPS is read second so that its fix wins when both providers have one.
            final Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (lastLocation != null) {
                currentLocation = lastLocation;
            }
        } catch (Exception ex) {
            PixUtils.logException(ex);
        }
        geocoder = new Geocoder(context);
        if (currentLocation == null)
            currentLocation = new Location("None");
    }

    /**
     * A null fix is never better. A fix more than a minute newer always wins and one more than a
     * minute older never does. Within that window the smaller accuracy radius wins: a current fix
     * at 50 m is replaced by one 30 s later at 20 m.
     */
    private boolean isBetterLocation(Location location) {
        boolean isBetter = false;
        if (location != null) {
            if (currentLocation == null) {
                isBetter = true;
            } else {

                boolean isTimeTooOld = false;
                boolean isTimeTooNew = false;

                final long timeDelta = location.getTime() - currentLocation.getTime();

                if (timeDelta < -DateUtils.MINUTE_IN_MILLIS) {
                    isTimeTooOld = true;
                } else if (timeDelta > DateUtils.MINUTE_IN_MILLIS) {
                    isTimeTooNew = true;
                }

                if (isTimeTooNew) {
                    isBetter = true;
                } else if (!isTimeTooOld) {
                    if (currentLocation.getAccuracy() > location.getAccuracy()) {
                        isBetter = true;
                    }
                }
            }
        }
        return isBetter;
    }


    @Override
    public void stopLocating() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            // Clearing the manager makes later startLocating calls do nothing, since both update
            // requests check it for null.
            locationManager = null;
        }
    }


    /**
     * Network updates are requested only when the GPS request throws.
     */
    @Override
    public synchronized void startLocating(final Context context) {
        try {
            if (locationManager != null) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            }
        } catch (Exception ex) {
            PixUtils.logException(ex);
            try {
                if (locationManager != null) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                }
            } catch (Exception e) {
                PixUtils.logException(e);
            }
        }
    }

    @Override
    public Location getLocation() {
        return currentLocation;
    }

    @Override
    public synchronized String getAddress() {
        return address;
    }


    @Override
    public void onLocationChanged(final Location location) {
        if (isBetterLocation(location)) {
            currentLocation = location;
            // A fix that is accepted but more than a minute old by the wall clock still updates
            // currentLocation. It leaves locationReceived, fixedLocation and the address lookup
            // untouched.
            boolean isValid = (System.currentTimeMillis() - currentLocation.getTime()) < DateUtils.MINUTE_IN_MILLIS;
            if (isValid) {
                locationReceived = true;
                fixedLocation = location;
                reverseGeocode();
            }
        }
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }

    @Override
    public void onProviderEnabled(final String provider) {
    }

    @Override
    public void onProviderDisabled(final String provider) {
    }

}
