/*
 * Runs on its own thread to turn the owner's fixedLocation into display text and store it in the
 * owner's address field. It asks the owner's Geocoder for one address. When no address comes back,
 * or an IOException occurs, it falls back to the degree-minute-second coordinates.
 */
package com.alteno.gammapixlibrary;

import android.location.Address;

import java.io.IOException;
import java.util.List;

 /**A thread class to handle the reverse geocoding task.*/
 class ReverseGeocodeTask extends Thread {
	final PositionManager owner;
	
	ReverseGeocodeTask(PositionManager owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void run() {
		try {
		PixUtils.logMessage( "PositionManager::taskReverseGeocode");
		String address;

			address = owner.describeLocation(owner.fixedLocation);
			List<Address> addressList;

			// Requests at most one result; this lookup can block, so it runs here instead of on
			// the caller's thread.
			addressList = owner.geocoder.getFromLocation(owner.fixedLocation.getLatitude(),
					owner.fixedLocation.getLongitude(), 1);

			if (addressList != null && addressList.size() > 0) {
				// builds up a better address than the simple one
				String locality = addressList.get(0).getLocality();
				if (locality == null) {
					locality = addressList.get(0).getSubLocality();
				}
				String adminArea = addressList.get(0).getAdminArea();
				if (adminArea == null) {
					adminArea = addressList.get(0).getSubAdminArea();
				}
				// With locality L and area A the text is "L, A", a newline and the coordinates.
				// With only L it is just L, with only A it is A, a newline and the coordinates,
				// and with neither it stays the coordinates.
				if (locality != null) {
					if (adminArea != null)
						address = locality + ", " + adminArea + "\n" + address;
					else 
						address = locality;
				}
				else {
					if (adminArea != null)
						address = adminArea + "\n" + address;
				}
				owner.address = address;
				PixUtils.logMessage("PositionManager::" + owner.address);
			}
			else {
				owner.address = owner.describeLocation(owner.fixedLocation);
				PixUtils.logMessage("PositionManager::" + owner.address);
			}
		} catch (IOException ioe) {
			PixUtils.logMessage("PositionManager:: exception: " + ioe.getMessage());
			owner.address = owner.describeLocation(owner.fixedLocation);
			PixUtils.logMessage("PositionManager::" + owner.address);
		}
	}

}
