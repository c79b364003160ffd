/*
 * Coordinates weather updates and caching. update checks connectivity, picks the stored or freshly
 * requested location, fetches weather text through MSNEngine and writes it to a file, which
 * loadWeatherData later parses back into WeatherData. A second file holds the time of the last
 * update, so isWeatherUpdated can compare it with the preferred update interval. The remaining
 * methods choose a display name, pick an icon renderer by theme type, shorten day names, convert
 * temperatures and download images.
 */
package com.pb.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.pb.android.AUI;
import com.pb.location.Address;
import com.pb.location.LocationData;
import com.pb.location.LocationDataManager;
import com.pb.utilities.JavaUtils;
import com.pb.utilities.StringFile;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WeatherDataManager {

	public static final String TAG = "Weather";
	
	// engines
	public static String ACCUWEATHER_ENGINE = "AccuWeather";
	public static String WUNDERGROUND_ENGINE = "Wunderground";
	public static String MSN_ENGINE = "MSN";
	public static String OPENWEATHERMAP_ENGINE = "OpenWeatherMapEngine";

	/**
	 * StringFile names: one file holds the raw weather response, the other the last update time in
	 * milliseconds as text.
	 */
	public static final String WEATHER_DATA_FILE = "WEATHER_DATA";
	private static final String FILE_IS_WEATHER_UPDATED = "IS_WEATHER_UPDATED";

	/**
	 * Returns false without any request when the device is offline or no location data is found;
	 * otherwise it returns whether a non-empty response was fetched and saved. The update time is
	 * stored separately through setLastWeatherUpdate.
	 */
	public static boolean update(Context c) {
		if (AUI.isInternetOn(c)) {
			WeatherPreferences WP = WeatherPreferencesManager.getPreferences(c);

			LocationData LD = getLocationData(c, WP.isCurrentLocation(), true);
			if (LD != null) {
				return updateWeatherData(c, LD, WP.getEngine());
			}
		}

		return false;
	}

	// update by location data (always fetched from the MSN engine)
	public static boolean updateWeatherData(
			Context c,
			
			LocationData locationData, 
			String engine) {
		if (locationData != null) {
			Location location = locationData.getLocation();
			Address address = locationData.getAddress();

			// location
			Double latitude = null;
			Double longitude = null;
			String locality = null;
			String country = null;

			// A missing location or address leaves its values null, and they are passed on as null
			// to the engine.
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
			if (address != null) {
				locality = address.getLocality();
				country = address.getCountry();
			}
			// ---
			
			String source = MSNEngine.getXMLInformations(latitude, longitude, locality, country);

			// An empty response leaves the saved file untouched, so earlier data can still be
			// loaded.
			if (JavaUtils.isNotEmpty(source)) {
				saveWeatherData(c, WEATHER_DATA_FILE, source);

				return true;
			}
		}

		return false;
	}

	// save
	public static void saveWeatherData(Context c, String FILE_NAME,
			String xmlInfos) {
		StringFile.write(c, FILE_NAME, xmlInfos);
	}
	
	// load
	public static WeatherData loadWeatherData(Context c, String engine) {
		// Returns null when no response has been saved yet; otherwise the saved text is parsed by
		// MSNEngine, whatever engine is passed.
		WeatherData WD = null;
		
		if (StringFile.fileExists(c, WEATHER_DATA_FILE)) {
			String source = StringFile.read(c, WEATHER_DATA_FILE);
			// msn engine
			WD = MSNEngine.getWeatherData(c, source);
		}

		return WD;
	}

	public static Boolean isWeatherDataNull(Context c) {
		if (StringFile.fileExists(c, WEATHER_DATA_FILE)) {
			return false;
		} else {
			return true;
		}
	}

	// store the time of the last update
	public static void setLastWeatherUpdate(Context c) {
		StringFile.write(c, FILE_IS_WEATHER_UPDATED, String.valueOf(System.currentTimeMillis()));
	}

	public static boolean isWeatherUpdated(Context c) {
		return isWeatherUpdated(c, null);
	}

	public static boolean isWeatherUpdated(Context c, WeatherPreferences WP) {
		if (WP == null) {
			WP = WeatherPreferencesManager.getPreferences(c);
		}
		// Data counts as fresh while less than the interval, in milliseconds, has passed since the
		// stored time. An interval of 3600000 with a last update 30 minutes ago gives true, and
		// with no stored time getLastUpdate returns 0, so the check fails.
		if (System.currentTimeMillis() - getLastUpdate(c) < WP.getUpdateInterval()) {
			return true;
		}
		return false;
	}

	public static long getLastUpdate(Context c) {
		// A missing or unparsable value falls back to 0.
		long lastUpdate = 0;
		String lastUpdateTime = StringFile.read(c, FILE_IS_WEATHER_UPDATED);
		if (JavaUtils.isNotEmpty(lastUpdateTime)) {
			lastUpdate = JavaUtils.getLongValueOfString(lastUpdateTime, 0);
		}
		return lastUpdate;
	}

	public static LocationData getLocationData(Context c,
			boolean isCurrentLocation, boolean update) {
		// For the current location, update asks LocationDataManager for the last user location,
		// and otherwise loads the saved user location; a chosen city always uses its saved data.
		if (isCurrentLocation) {
			if (update) {
				return LocationDataManager.getLastUserLocationData(c, true);
			} else {
				return LocationDataManager.loadLocationData(c,
						LocationDataManager.USER_LOCATION_DATA);
			}
		} else {
			return LocationDataManager.loadLocationData(c,
					LocationDataManager.CITY_LOCATION_DATA);
		}
	}
	
	/**
	 * Prefers the long address from the location data, then the weather data's location name, and
	 * returns null when both are empty.
	 */
	public static String getBestAddressName(LocationData locationData, WeatherData weatherData) {
		// first check if there is Address Long Name is LocationData
		if (locationData != null && locationData.getAddress() != null 
				&& JavaUtils.isNotEmpty(locationData.getAddress().getLongAddress())) {
			return locationData.getAddress().getLongAddress();
		}
		
		// second try to load Location Name from WeatherData
		else if (weatherData != null && JavaUtils.isNotEmpty(weatherData.getLocationName())) {
			return weatherData.getLocationName();
		} 

		// no name available
		else {
			return null;
		}
	}
	
	/**
	 * Same order as getBestAddressName, but uses the locality instead of the long address.
	 */
	public static String getBestCityName(LocationData locationData, WeatherData weatherData) {
		// first try to load City Name from LocationData
		if (locationData != null && locationData.getAddress() != null 
				&& JavaUtils.isNotEmpty(locationData.getAddress().getLocality())) {
			return locationData.getAddress().getLocality();
		}
		
		// second try to load Location Name from WeatherData
		else if (weatherData != null && JavaUtils.isNotEmpty(weatherData.getLocationName())) {
			return weatherData.getLocationName();
		} 
		
		// no name available
		else {
			return null;
		}
	}
	
	/**
	 * Dispatches to the icon class for the theme type; a null theme or an unlisted type gives
	 * null.
	 */
	public static Bitmap getIcon(Context context, int icon, boolean isNight, int sideSize, WeatherTheme WT) {
		Bitmap b = null;
		if (WT == null) {
			b = null;
		} else if (WT.getType().equals(WeatherPreferences.THEME_TYPE_ASSET)
				|| WT.getType().equals(WeatherPreferences.THEME_TYPE_WN)) {
			b = WeatherIcons.getIcon(context, icon, isNight, sideSize, WT);
		} else if (WT.getType().equals(WeatherPreferences.THEME_TYPE_BEAUTIFUL_WIDGETS)) {
			b = WeatherIcons_BW.getIcon(context, icon, isNight, sideSize, WT);
		} else if (WT.getType().equals(WeatherPreferences.THEME_TYPE_FANCY_WIDGETS)) {
			b = WeatherIcons_FW.getIcon(context, icon, isNight, sideSize, WT);
		}
		return b;
	}
	
	/**
	 * Keeps at most the first three characters: "Monday" gives "Mon", and shorter or empty strings
	 * come back unchanged.
	 */
	public static String shortDayName(String day) {
		char[] d = day.toCharArray();
		if (d.length > 0) {
			day = "" + d[0];
		}
		if (d.length > 1) {
			day = day + d[1];
		}
		if (d.length > 2) {
			day = day + d[2];
		}
		return day;
	}
	
	
	
	// Misc
	public static float kelvinToCelsius(float kelvin) {
		// 0 K gives -273.15 and 273.15 K gives 0.
		return kelvin - 273.15f;
	}

	public static int fahrenheitToCelsius(float f) {
		// 5 / 9f forces float division; 5 / 9 would be 0. The result is rounded to the nearest
		// whole number: 100 gives 37.8, returned as 38.
		return Math.round(5 / 9f * (f - 32));
	}

	public static int celsiusToFahrenheit(float c) {
		// 9 / 5f forces float division; 9 / 5 would be 1. 26 gives 78.8, returned as 79.
		return Math.round(9 / 5f * c + 32);
	}

	/**
	 * The argument is appended directly to the host, so it must begin with a slash. BitmapFactory
	 * returns null when the stream is not a decodable image.
	 */
	public static Bitmap bitmap_from_url(String urlP) throws MalformedURLException, IOException {
		
		urlP = "http://www.google.com" + urlP;
		 HttpURLConnection connection=(HttpURLConnection)new URL(urlP).openConnection();
		    connection.setRequestProperty("User-agent","Mozilla/4.0");

		    connection.connect();
		    InputStream input = connection.getInputStream();

		    Bitmap bitmap = BitmapFactory.decodeStream(input);
		    input.close();
		    connection.disconnect();
		    return bitmap;
	}
	
	/**
	 * Unlike bitmap_from_url, failures inside the try block are logged and give null instead of
	 * propagating.
	 */
	public static Drawable drawable_from_url(String url) throws MalformedURLException, IOException {
		url = "http://www.google.com" + url;
		Drawable image = null;
		InputStream in = null;
		try {
			in = (InputStream) new URL(url).getContent();
			if (in != null) {
				image = Drawable.createFromStream(in, "image");
				in.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return image;
	}
}
