/*
 * Static helper that finds the device position and turns places into Address objects through the
 * Google geocoding HTTP service. The service is asked for either coordinates or a place name, and
 * its JSON reply is mapped to Address objects. Results are turned into a flat JSON form by toJson
 * and fromJson; the same string is stored in the private preferences file and carried in Intent
 * extras. A saved LocationData reads back with the same fields that were written, except for any
 * Location data the stored form leaves out.
 */
package com.pb.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Finds the device's position and the address of places through the Google geocoding service,
 * keeps LocationData in the SharedPreferences "location_data" (as JSON under a key) and passes it
 * between activities in an Intent extra.
 */
public class LocationDataManager {

	public static final String USER_LOCATION_DATA = "USER_LOCATION_DATA";
	/**
	 * Keys under which a LocationData is stored: the user's own position and a chosen city.
	 */
	public static final String CITY_LOCATION_DATA = "CITY_LOCATION_DATA";

	private static final String PREFERENCES_NAME = "location_data";
	private static final String EXTRA_LOCATION_DATA = "com.pb.location.LocationData";
	/**
	 * The query is appended straight after "?", followed by "&sensor=false".
	 */
	private static final String GEOCODING_URL = "http://maps.googleapis.com/maps/api/geocode/json?";

	/**
	 * A Gson instance is thread-safe, so one shared instance serves every call.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * Asks provider for one fresh fix, delivered on the calling thread's Looper; the fix then shows
	 * up in getLastUserLocationData. A missing provider or permission is ignored.
	 */
	public static void requestSingleUpdate(Context c, String provider) {
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		try {
			// The listener ignores the fix it is given; the fix is only read later through
			// getLastKnownLocation.
			lm.requestSingleUpdate(provider, new LocationListener() {
				public void onLocationChanged(Location location) { }
				public void onStatusChanged(String provider, int status, Bundle extras) { }
				public void onProviderEnabled(String provider) { }
				public void onProviderDisabled(String provider) { }
			}, Looper.myLooper());
		} catch (SecurityException | IllegalArgumentException e) {
			// no such provider or no permission: nothing to ask for
		}
	}

	/**
	 * The newest last known fix of all providers with its address (null when the address can't be
	 * found), saved under USER_LOCATION_DATA when save is true. Null when there is no fix at all.
	 */
	public static LocationData getLastUserLocationData(Context c, boolean save) {
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : lm.getAllProviders()) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				// The newest fix wins whatever its accuracy: a GPS fix at 10:00 loses to a network
				// fix at 10:05.
				if (l != null && (newest == null || l.getTime() > newest.getTime())) {
					newest = l;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// this provider can't be read
			}
		}
		if (newest == null) {
			return null;
		}

		// The lookup is a blocking HTTP request, so this method must not run on the main thread.
		// The query takes the form "latlng=45.46,9.19".
		Address[] addresses = geocode("latlng=" + newest.getLatitude() + "," + newest.getLongitude());
		// Only the best match is kept; an empty result and a failed request both leave the address
		// null.
		Address address = (addresses != null && addresses.length > 0) ? addresses[0] : null;
		LocationData LD = new LocationData(newest, address);
		if (save) {
			// The data is saved even when the address is null.
			saveLocationData(c, LD, USER_LOCATION_DATA);
		}
		return LD;
	}

	/**
	 * The places the geocoding service finds for addressName, best first; an empty array when it
	 * finds none, null when the service can't be reached.
	 */
	public static Address[] getAddressListFromAddressName(Context c, String addressName) {
		try {
			// Spaces become "+" and commas "%2C", so "Milano, IT" is sent as "Milano%2CIT" with a
			// "+" in place of the space.
			return geocode("address=" + URLEncoder.encode(addressName, "UTF-8"));
		} catch (IOException e) {
			return null;
		}
	}

	// Asks the geocoding service with query (address=... or latlng=...); null on a failure.
	private static Address[] geocode(String query) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(GEOCODING_URL + query
					+ "&sensor=false").openConnection();
			try {
				Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
				JsonArray results = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("results");
				// getAsJsonArray returns null for a missing "results" key; that case counts as no
				// places rather than as a failure.
				if (results == null) {
					return new Address[0];
				}
				Address[] addresses = new Address[results.size()];
				for (int i = 0; i < addresses.length; i++) {
					// An IllegalStateException from a result of the wrong shape propagates to the
					// outer catch and makes the whole call return null.
					addresses[i] = toAddress(results.get(i).getAsJsonObject());
				}
				return addresses;
			} finally {
				// The connection is released whether the reply was parsed or the parsing failed.
				connection.disconnect();
			}
		} catch (IOException | JsonParseException | IllegalStateException e) {
			return null;
		}
	}

	// One geocoding result: long names of its "locality" and "country" components, the formatted
	// address and geometry.location.
	private static Address toAddress(JsonObject result) {
		String locality = null;
		String country = null;
		// Later components of the same type overwrite earlier ones. Because of the else-if, a
		// component that lists both types only sets locality.
		for (JsonElement e : result.getAsJsonArray("address_components")) {
			JsonObject component = e.getAsJsonObject();
			JsonArray types = component.getAsJsonArray("types");
			// JsonPrimitive equality compares the string value, so this matches the type
			// "locality" exactly.
			if (types.contains(new JsonPrimitive("locality"))) {
				locality = component.get("long_name").getAsString();
			} else if (types.contains(new JsonPrimitive("country"))) {
				country = component.get("long_name").getAsString();
			}
		}
		JsonObject location = result.getAsJsonObject("geometry").getAsJsonObject("location");
		return new Address(locality, country, result.get("formatted_address").getAsString(),
				location.get("lat").getAsDouble(), location.get("lng").getAsDouble());
	}

	public static void saveLocationData(Context c, LocationData data, String key) {
		// commit writes to disk synchronously before returning, so a load right after sees the new
		// value.
		c.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(key, toJson(data)).commit();
	}

	/**
	 * The LocationData saved under key, or null when none is saved.
	 */
	public static LocationData loadLocationData(Context c, String key) {
		// A missing key gives null, and fromJson passes the null through.
		return fromJson(c.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, null));
	}

	public static void putLocationDataToIntent(Context c, LocationData data, Intent intent) {
		// The extra is a plain JSON string, so neither Location nor Address has to be Parcelable.
		intent.putExtra(EXTRA_LOCATION_DATA, toJson(data));
	}

	/**
	 * The LocationData put by putLocationDataToIntent, or null when the intent carries none.
	 */
	public static LocationData getLocationDataFromIntent(Context c, Intent intent) {
		return fromJson(intent.getStringExtra(EXTRA_LOCATION_DATA));
	}

	// The stored form of a LocationData; accuracy, altitude and speed only when the fix has them.
	private static class Stored {
		/**
		 * Distinguishes a null location from a real fix at 0,0, whose coordinates would look the
		 * same.
		 */
		boolean hasLocation;
		String provider;
		long time;
		double latitude;
		double longitude;
		/**
		 * These are boxed so a missing value stays null; Gson leaves null fields out by default,
		 * and they are then not restored as 0.
		 */
		Float accuracy;
		Double altitude;
		Float speed;
		Address address;
	}

	private static String toJson(LocationData data) {
		Stored s = new Stored();
		Location l = data.getLocation();
		if (l != null) {
			s.hasLocation = true;
			s.provider = l.getProvider();
			s.time = l.getTime();
			s.latitude = l.getLatitude();
			s.longitude = l.getLongitude();
			s.accuracy = l.hasAccuracy() ? l.getAccuracy() : null;
			s.altitude = l.hasAltitude() ? l.getAltitude() : null;
			s.speed = l.hasSpeed() ? l.getSpeed() : null;
		}
		// A null address is left out of the JSON and read back as null.
		s.address = data.getAddress();
		return GSON.toJson(s);
	}

	private static LocationData fromJson(String json) {
		if (json == null) {
			return null;
		}
		Stored s = GSON.fromJson(json, Stored.class);
		Location l = null;
		if (s.hasLocation) {
			// Only the provider, time, coordinates and the three optional values are restored; any
			// other Location data is not kept.
			l = new Location(s.provider);
			l.setTime(s.time);
			l.setLatitude(s.latitude);
			l.setLongitude(s.longitude);
			if (s.accuracy != null) {
				l.setAccuracy(s.accuracy);
			}
			if (s.altitude != null) {
				l.setAltitude(s.altitude);
			}
			if (s.speed != null) {
				l.setSpeed(s.speed);
			}
		}
		return new LocationData(l, s.address);
	}

}
