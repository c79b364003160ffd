/*
 * Pairs a Location fix with the Address found for it, so both can be saved and passed together by
 * LocationDataManager. getLocationtoString formats them as lines of text, with labels taken from
 * string resources.
 */
package com.pb.location;

import android.content.Context;
import android.location.Location;

import com.lanrerix.paolobriganti.R;

/**
 * A position and the address found for it; either may be null.
 */
public class LocationData {

	private Location location;
	private Address address;

	public LocationData(Location location, Address address) {
		this.location = location;
		this.address = address;
	}

	public Location getLocation() {
		return location;
	}

	public Address getAddress() {
		return address;
	}

	/**
	 * One "Name: value" line each for latitude, longitude, accuracy, altitude, provider, speed
	 * and, when known, the address.
	 */
	public String getLocationtoString(Context c) {
		// location must not be null, or this throws NullPointerException. Accuracy, altitude and
		// speed print as 0.0 when the fix does not carry them. The labels follow the device
		// language, but the units "m" and "m/s" are fixed.
		String s = c.getResources().getString(R.string.latitude) + ": " + location.getLatitude()
				+ "\n" + c.getResources().getString(R.string.longitude) + ": " + location.getLongitude()
				+ "\n" + c.getResources().getString(R.string.accuracy) + ": " + location.getAccuracy() + " m"
				+ "\n" + c.getResources().getString(R.string.altitude) + ": " + location.getAltitude() + " m"
				+ "\n" + c.getResources().getString(R.string.provider) + ": " + location.getProvider()
				+ "\n" + c.getResources().getString(R.string.speed) + ": " + location.getSpeed() + " m/s";
		// Without an address, the text ends at the speed line.
		if (address != null) {
			s += "\n" + c.getResources().getString(R.string.address) + ": " + address.getFormattedAddress();
		}
		return s;
	}

}
