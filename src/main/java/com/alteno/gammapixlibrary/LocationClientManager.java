/*
 * Tracks the device position through a Play Services LocationClient and keeps the first recent fix
 * for reverse geocoding. The constructor builds the client with this object as both its connection
 * listener and its location listener. startLocating connects, onConnected then asks for
 * high-accuracy updates, and the first update no older than 60 seconds sets fixedLocation and
 * starts the geocoding thread through PositionManager. getLocation reads the client's latest fix
 * while updates are active. stopLocating disconnects and drops the client, after which
 * startLocating returns without connecting.
 */
package com.alteno.gammapixlibrary;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationRequest;

/** This class helps get the location using the Google Play Services LocationClient. */
public class LocationClientManager extends PositionManager implements
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
		com.google.android.gms.location.LocationListener {

	/**
	 * This is null when construction failed or after stopLocating; every method here that uses it
	 * checks for null first.
	 */
	private com.google.android.gms.location.LocationClient locationClient;
	/**
	 * Set in onConnected and cleared by stopLocating and onDisconnected; getLocation refreshes
	 * currentLocation only while it is true.
	 */
	private boolean requestingUpdates = false;
	private boolean locationBlocked = false;
	
	/**
	 * Accepts a fix whose timestamp is less than 60000 ms before now: a fix 45 s old passes, a fix
	 * exactly 60 s old fails, and null fails.
	 */
	private boolean isRecentLocation(Location newLocation) {
		if (newLocation != null) {
			long recency = System.currentTimeMillis() - newLocation.getTime();
			if (recency < 60 * 1000) // only accept updates no older than 60 seconds
				return true;
			}
			return false;
	}

	/**
	 * If building the client throws, the exception is logged and locationClient stays null, so
	 * later calls skip the client; geocoder is still created either way.
	 */
	public LocationClientManager(Context context) {
		try {
		    locationClient = new com.google.android.gms.location.LocationClient(context, this, this);
		} catch (Exception ex) {
			PixUtils.logException(ex);
		}
	    geocoder = new Geocoder(context);

	}
	

	/**
	 * Removes updates only while connected, then disconnects and sets the client to null. The
	 * object cannot connect again afterwards, because startLocating returns early on a null
	 * client.
	 */
	@Override
	public synchronized void stopLocating() {
		requestingUpdates = false;
		PixUtils.logMessage("LocationClientManager::close()");
		if (locationClient != null) {
			if (locationClient.isConnected()) {
				locationClient.removeLocationUpdates(this);

			}
			locationClient.disconnect();
			locationClient = null;
		}
    }

    /**
     * The connection completes later through onConnected, and updates are requested only there. A
     * client that is already connected or connecting is left alone.
     */
    @Override
    public void startLocating(Context context) {
		if (locationClient == null) {
			return;
		}
		if (!locationClient.isConnected() && !locationClient.isConnecting()) {
			locationClient.connect();
		}
    }

    /**
     * Once newLocation passes the recency check, this stores the client's last location rather
     * than newLocation itself. locationReceived then makes later updates return at once, so
     * reverseGeocode starts only once while the flag stays set.
     */
    @Override
    public void onLocationChanged(Location newLocation) {
		if (locationReceived) 
			return;
		
		if (isRecentLocation(newLocation) && locationClient != null) {
			locationReceived = true;
			fixedLocation =  locationClient.getLastLocation();
			reverseGeocode();
		}
	}


	/**
	 * Called by Location Services when the request to connect the client
	 * finishes successfully. At this point, you can request the current location or start
	 * periodic updates
	 */
	@Override
	public synchronized void onConnected(Bundle dataBundle) {
		if (locationClient != null) {
			LocationRequest mLocationRequest = LocationRequest.create();
			// Use high accuracy
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			// Setting both intervals to zero asks for updates as fast as the service delivers
			// them.
			mLocationRequest.setInterval(0L);
			mLocationRequest.setFastestInterval(0L);
			locationClient.requestLocationUpdates(mLocationRequest, this);
			PixUtils.logMessage("mLocationClient.requestLocationUpdates");
			requestingUpdates = true;
			PixUtils.logMessage("LocationClientManager::onConnected()");	
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	/**
	 * Outside an active update request, this returns whatever was last stored in currentLocation,
	 * which is null if nothing was ever stored.
	 */
	@Override
	public synchronized Location getLocation() {
		PixUtils.logMessage("LocationClientManager::getLocation()");
		if (requestingUpdates && locationClient != null && !locationBlocked) {
			currentLocation = locationClient.getLastLocation();
		}
		return currentLocation;
	}

	/**
	 * Returns the text that ReverseGeocodeTask writes into address on its own thread; before any
	 * write, it is the field's default null.
	 */
	@Override
	public synchronized String getAddress() {
		return address;
	}

	/**
	 * The client object is kept, but getLocation stops refreshing from it until onConnected runs
	 * again.
	 */
	@Override
	public synchronized void onDisconnected() {
		requestingUpdates = false;
		PixUtils.logMessage("LocationClientManager::onDisconnected()");
	}

}
