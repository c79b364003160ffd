/*
 * Value object for one geocoding result, built once by LocationDataManager.toAddress and then read
 * only through getters. Gson also writes and reads it field by field when LocationData is saved.
 */
package com.pb.location;

/**
 * A place as the geocoding service describes it: locality (city), country name, formatted
 * address and coordinates. The long address is the formatted address.
 */
public class Address {

	/**
	 * Null when the result has no component of type "locality"; country is likewise null without a
	 * "country" component.
	 */
	private String locality;
	private String country;
	private String formattedAddress;
	private double latitude;
	private double longitude;

	public Address(String locality, String country, String formattedAddress, double latitude,
			double longitude) {
		this.locality = locality;
		this.country = country;
		this.formattedAddress = formattedAddress;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getLocality() {
		return locality;
	}

	public String getCountry() {
		return country;
	}

	public String getFormattedAddress() {
		return formattedAddress;
	}

	/**
	 * Returns the same value as getFormattedAddress.
	 */
	public String getLongAddress() {
		return formattedAddress;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

}
