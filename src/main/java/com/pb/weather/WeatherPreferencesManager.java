/*
 * Static facade over one private SharedPreferences file. Each setter writes its key or keys with a
 * synchronous commit, and getPreferences rebuilds a WeatherPreferences from all keys at once. A
 * value never written falls back to the default of a fresh WeatherPreferences, or to a constant
 * for units and engine. The theme is saved as three strings and checked on every read, which
 * getWrongTheme relies on to detect a replaced theme.
 */
package com.pb.weather;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's weather settings in the app's own SharedPreferences "weather_preferences".
 * A value that was never saved reads as the default of a new WeatherPreferences; wind speed then
 * reads as km/h, the engine as MSN, and the theme as the built-in one.
 */
public class WeatherPreferencesManager {

	private static final String PREFERENCES_NAME = "weather_preferences";

	/**
	 * These strings are the stored key names; renaming one makes previously saved values read as
	 * their defaults.
	 */
	private static final String CURRENT_LOCATION = "currentLocation";
	private static final String FAHRENHEIT = "fahrenheit";
	private static final String WIND_SPEED_UNITS = "windSpeedUnits";
	private static final String UPDATE_INTERVAL = "updateInterval";
	private static final String ICONS_RESOLUTION = "iconsResolution";
	private static final String ENGINE = "engine";
	private static final String THEME_NAME = "themeName";
	private static final String THEME_TYPE = "themeType";
	private static final String THEME_FILE = "themeFile";

	private static SharedPreferences getStore(Context c) {
		return c.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The saved settings, every value filled. A saved theme that can no longer draw its icons is
	 * replaced by the built-in one (WeatherPreferences.setCorrectTheme).
	 */
	public static WeatherPreferences getPreferences(Context c) {
		SharedPreferences sp = getStore(c);
		WeatherPreferences WP = new WeatherPreferences();

		WP.setCurrentLocation(sp.getBoolean(CURRENT_LOCATION, WP.isCurrentLocation()));
		WP.setFahrenheit(sp.getBoolean(FAHRENHEIT, WP.isFahrenheit()));
		WP.setWindSpeedUnits(sp.getString(WIND_SPEED_UNITS, WeatherPreferences.KMH));
		WP.setUpdateInterval(sp.getLong(UPDATE_INTERVAL, WP.getUpdateInterval()));
		WP.setIconsResolution(sp.getInt(ICONS_RESOLUTION, WP.getIconsResolution()));
		WP.setEngine(sp.getString(ENGINE, WeatherDataManager.MSN_ENGINE));
		WP.setCorrectTheme(c, getSavedTheme(sp));

		return WP;
	}

	/**
	 * The saved theme when getPreferences had to replace it because it can no longer be used,
	 * otherwise null.
	 */
	public static WeatherTheme getWrongTheme(Context c) {
		WeatherTheme saved = getSavedTheme(getStore(c));
		// Compares by type and file only, through WeatherTheme.equals. getPreferences rereads
		// every key, so this costs a full load of the store.
		if (saved != null && !saved.equals(getPreferences(c).getTheme())) {
			return saved;
		}
		return null;
	}

	// null when no theme was ever saved
	private static WeatherTheme getSavedTheme(SharedPreferences sp) {
		// Only THEME_TYPE is checked. If the other two keys are absent they read as "", since
		// setThemePreference always writes all three together.
		if (!sp.contains(THEME_TYPE)) {
			return null;
		}
		return new WeatherTheme(sp.getString(THEME_NAME, ""), sp.getString(THEME_TYPE, ""),
				sp.getString(THEME_FILE, ""));
	}

	public static void setUseCurrentLocationPreference(Context c, boolean useCurrentLocation) {
		// commit writes to disk before returning; its boolean result is not checked.
		getStore(c).edit().putBoolean(CURRENT_LOCATION, useCurrentLocation).commit();
	}

	public static void setFahrenheitPreference(Context c, boolean fahrenheit) {
		getStore(c).edit().putBoolean(FAHRENHEIT, fahrenheit).commit();
	}

	/**
	 * units is WeatherPreferences.MPH or KMH.
	 */
	public static void setWindSpeedUnitsPreference(Context c, String units) {
		getStore(c).edit().putString(WIND_SPEED_UNITS, units).commit();
	}

	/**
	 * intervalMillis is an integer string of milliseconds (R.array.updWeatherFreqValues); "0"
	 * means never.
	 */
	public static void setUpdateIntervalPreference(Context c, String intervalMillis) {
		// A string that is not a whole number, such as "15m", makes parseLong throw
		// NumberFormatException before anything is written.
		getStore(c).edit().putLong(UPDATE_INTERVAL, Long.parseLong(intervalMillis)).commit();
	}

	/**
	 * resolution is one of WeatherPreferences.ICONS_RESOLUTION_*.
	 */
	public static void setIconsResolutionPreference(Context c, int resolution) {
		getStore(c).edit().putInt(ICONS_RESOLUTION, resolution).commit();
	}

	/**
	 * Saves name, type and file of the theme; preview and description are not kept.
	 */
	public static void setThemePreference(Context c, WeatherTheme theme) {
		// All three keys go through one editor and one commit, so a reader never sees the name of
		// one theme with the file of another.
		getStore(c).edit()
				.putString(THEME_NAME, theme.getName())
				.putString(THEME_TYPE, theme.getType())
				.putString(THEME_FILE, theme.getFile())
				.commit();
	}

}
