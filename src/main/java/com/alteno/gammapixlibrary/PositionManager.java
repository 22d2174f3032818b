/*
 * Holds the location state shared by concrete locators and the reverse-geocoding thread, and
 * formats coordinates as degree-minute-second text. Subclasses set fixedLocation and call
 * reverseGeocode, which starts ReverseGeocodeTask to fill in address.
 */
package com.alteno.gammapixlibrary;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;

/**This class helps get the location information. */
public abstract class PositionManager {
	
	Geocoder geocoder;
	Location fixedLocation;
	Location currentLocation;
	String address;
	boolean locationReceived = false;
	

	/**
	 * Each part is truncated: 47.3769 gives 47, then 0.3769*60 = 22.614 gives 22, then 0.614*60 =
	 * 36.84 gives 36, so the result is 47°22'36". Seconds are not zero-padded.
	 */
	String formatDegrees(double val) {
		String result;
		int deg, min, sec;

		double tmp = val;
		deg = (int) tmp;
		tmp = tmp % 1 * 60;
		min = (int) tmp;
		tmp = tmp % 1 * 60;
		sec = (int) tmp;

		result = String.valueOf(deg) + "\u00B0" + String.valueOf(min) + "\'"
				+ String.valueOf(sec) + "\"";
		return result;
	}

	/**
	 * Formats the absolute value and then appends the hemisphere. For example, -122.4194 with
	 * isLat false gives 122°25'9" W, and zero counts as N or E.
	 */
	String formatCoordinate(double coordinate, boolean isLat) {
		String result = formatDegrees(Math.abs(coordinate));
		if (isLat)
			result += coordinate < 0 ? " S" : " N";
		else
			result += coordinate < 0 ? " W" : " E";

		return result;
	}
	
	public abstract void stopLocating();
	
    public abstract void startLocating(Context context);

    
    public abstract Location getLocation();
 

	String describeLocation(Location location) {
		String result = formatCoordinate(location.getLatitude(), true) + ", ";
		result += formatCoordinate(location.getLongitude(), false);
		return result;
	}

	public abstract String getAddress();



	/**
	 * Starts reverse geocoding of the fixed location on a background thread.
	 */
	synchronized void reverseGeocode() {
		// Nothing starts without a fixed location; otherwise every call launches a new thread.
		if (fixedLocation != null) {
			Thread taskReverseGeocode = new ReverseGeocodeTask(this);
			taskReverseGeocode.start();

		}
	}

}
