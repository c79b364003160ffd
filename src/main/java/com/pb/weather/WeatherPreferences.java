/*
 * Holds one user's weather settings as plain fields with getters and setters, plus string tags for
 * theme types and integer levels for icon resolution. setCorrectTheme is the one method with
 * logic: it probes the given theme for an icon and swaps in a built-in asset theme when the theme
 * is null or the probe returns null.
 */
package com.pb.weather;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Locale;

public class WeatherPreferences {

	public static final String KMH = "kmh";
	public static final String MPH = "mph";
	
	/**
	 * These tags are stored with setType on each WeatherTheme to tell where its icons come from.
	 */
	public static final String THEME_TYPE_FANCY_WIDGETS = "fancywidgets";
	public static final String THEME_TYPE_BEAUTIFUL_WIDGETS = "beautifulwidgets";
	public static final String THEME_TYPE_ZOOPER_WIDGET = "zooperwidget";
	public static final String THEME_TYPE_ASSET = "asset";
	public static final String THEME_TYPE_WN = "lanrerix";	
	public static final String DEFAULT_THEME = "LollipaxWeather";
	public static final String DEFAULT_THEME_NAME = "Lollipax Weather";
	
    public static final int CURRENT_WEATHER_ICON = 100;
    public static final int FORECAST_WEATHER_ICON = 30;

	/**
	 * Resolution levels run from 0 to 3, and new instances start at medium.
	 */
	public static final int ICONS_RESOLUTION_LOW = 0;
	public static final int ICONS_RESOLUTION_MEDIUM = 1;
	public static final int ICONS_RESOLUTION_HIGH = 2;
	public static final int ICONS_RESOLUTION_MAX = 3;


	private boolean currentLocation;
	private boolean fahrenheit;
	private String windSpeedUnits;
	private long updateInterval;
	private WeatherTheme theme;
	private int iconsResolution = ICONS_RESOLUTION_MEDIUM;
    private String engine;

    public WeatherPreferences() {		
		
	}

    /**
     * Returns the three-letter language code of the device's default locale, for example eng for
     * English; Locale throws MissingResourceException when no such code exists.
     */
    public static String getISO3Language() {

        return Locale.getDefault().getISO3Language();

    }

	
	public boolean isCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(boolean currentLocation) {
		this.currentLocation = currentLocation;
	}

	public boolean isFahrenheit() {
		return fahrenheit;
	}

	public void setFahrenheit(boolean fahrenheit) {
		this.fahrenheit = fahrenheit;
	}

	public String getWindSpeedUnits() {
		return windSpeedUnits;
	}

	public void setWindSpeedUnits(String windSpeedUnits) {
		this.windSpeedUnits = windSpeedUnits;
	}

	public long getUpdateInterval() {
		return updateInterval;
	}

	public void setUpdateInterval(long updateInterval) {
		this.updateInterval = updateInterval;
	}
	
	public WeatherTheme getTheme() {
		return theme;
	}

	public void setTheme(WeatherTheme theme) {
		this.theme = theme;
	}
	
	/**
	 * The theme is set to wt before the probe, so getTheme returns wt while the probe runs; the
	 * final setTheme stores either wt or the default. The probe asks WeatherDataManager for code 6
	 * by day.
	 */
	public void setCorrectTheme(Context c, WeatherTheme wt) {
		
		setTheme(wt);
		
		WeatherTheme defaultTm = new WeatherTheme(DEFAULT_THEME_NAME,
				THEME_TYPE_ASSET,DEFAULT_THEME);
		
		if (wt == null) {
			wt = defaultTm;
		} else {
			
			// fall back to the default theme when a test icon cannot be loaded
			Bitmap b = WeatherDataManager.getIcon(c, 6, false, ICONS_RESOLUTION_MEDIUM, wt);
			if (b == null) {
				
				wt = defaultTm;
			}
			
		}
		
		setTheme(wt);
			
	}

	public int getIconsResolution() {
		return iconsResolution;
	}

	public void setIconsResolution(int iconsResolution) {
		this.iconsResolution = iconsResolution;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}	

	
}
