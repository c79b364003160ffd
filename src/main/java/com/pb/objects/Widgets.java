/*
 * Stores and reads per-widget display settings (size percents, colors, fonts and tap actions) in
 * one preference store named FILE. Each key is the widget's preference name plus an element and
 * attribute suffix, such as "_dayName_color". Size getters combine a stored percent, which reads
 * as 100 when unset, with getSizeRatio; that ratio shrinks values on SDK levels below 11 and in
 * landscape. A tap action is stored either as a short action string or as a three-part "-appInfo-"
 * string. getPI, getOnClickName and getOnClickIcon run the same dispatch over that string to
 * produce a PendingIntent, a label and an icon. The clock action is resolved on first read and
 * written back to the store, so later reads take the app branch instead.
 */
package com.pb.objects;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;

import com.pb.android.AUI;
import com.pb.android.App;
import com.pb.android.AppManager;
import com.pb.apputils.Utilities;
import com.pb.utilities.Font;
import com.pb.utilities.Pref;
import com.lanrerix.paolobriganti.Act_00_Main;
import com.lanrerix.paolobriganti.Act_01_Weather;
import com.lanrerix.paolobriganti.R;
import com.lanrerix.paolobriganti.Set_01_Clock;
import com.lanrerix.paolobriganti.Set_02_Weather;
import com.lanrerix.paolobriganti.Set_03_ClockW;
import com.lanrerix.paolobriganti.Set_03_ClockW41;
import com.lanrerix.paolobriganti.Set_03_ClockW42;
import com.lanrerix.paolobriganti.Set_04_Calendar;
import com.lanrerix.paolobriganti.Set_05_AnalogClock43;
import com.lanrerix.paolobriganti.Widget_01_Clock;
import com.lanrerix.paolobriganti.Widget_02_Weather;
import com.lanrerix.paolobriganti.Widget_03_ClockW;
import com.lanrerix.paolobriganti.Widget_03_ClockW41;
import com.lanrerix.paolobriganti.Widget_03_ClockW42;
import com.lanrerix.paolobriganti.Widget_04_Calendar;
import com.lanrerix.paolobriganti.Widget_05_AnalogClock43;

public class Widgets {

	/**
	 * Tap-action value in the three-part format that getPI splits on "-appInfo-". Index 0 is the
	 * display name, index 1 is the package checked with AppManager.isAppInstalled, and index 2 is
	 * the activity passed to App. City taps default to this value.
	 */
	public static final String app_maps_params = "Maps-appInfo-com.google.android.apps.maps-appInfo-com.google.android.maps.MapsActivity";
	/**
	 * Same three-part format as app_maps_params, so it launches only when its package is installed
	 * and otherwise leaves the empty broadcast in place.
	 */
	public static final String app_accuWeather_params = "AccuWeather-appInfo-com.accuweather.android-appInfo-com.accuweather.android.LauncherActivity";
	
	/**
	 * Name handed to Pref in the constructor. Every key written by this class lives under it, so
	 * changing it points every getter at a different store.
	 */
	public static final String FILE="widgets_preferences";
	
	/**
	 * Action strings stored under the *_onClick keys and compared with equals in getPI,
	 * getOnClickName and getOnClickIcon. Changing one of these values means previously stored
	 * settings no longer match their branch.
	 */
	public static final String ACTION_CLOCK = "clock";
	public static final String ACTION_CALENDAR = "calendar";
	/**
	 * Written by the clock branches when AUI.clockApplication finds no app. getPI has no branch
	 * for it, so it yields the empty-action broadcast, and getOnClickName maps it to the doNothing
	 * label.
	 */
	public static final String ACTION_DO_NOTHING = "doNothing";
	public static final String ACTION_WEATHER = "weather";
	public static final String ACTION_UPDATE_WEATHER = "updateweather";
	public static final String ACTION_APP = "app";
	/**
	 * Each of the three TTS actions maps in getPI to a broadcast whose action comes from
	 * WidgetsManager.
	 */
	public static final String ACTION_TTS_TIME = "ttstime";
	public static final String ACTION_TTS_DATE = "ttsdate";
	public static final String ACTION_TTS_WEATHER = "ttsweather";	
	/**
	 * The store shared by every getter and setter, and the context given to the constructor.
	 * resize works through this stored context instead of taking one as a parameter.
	 */
	Pref pref;Context c;
	public Widgets(Context c){
		// Pref is opened once per Widgets instance, and all keys below are read and written
		// through it.
		pref = new Pref(c, FILE);
		this.c=c;
	}
	  
	/**
	 * Set widget enabled or not
	 * @param widget to enable
	 */
	public void set_enabled(Context c, String widget, boolean value){
		// The bare widget name is the key, with no suffix appended.
		pref.putValue(widget, value);
	}
	
	/**
	 * Check if widget is enabled
	 * @param widget to check
	 */
	public boolean is_enabled(Context c, String widget){
		// Names never set read as false, so a widget counts as disabled until set_enabled stores
		// true for it.
		boolean value = pref.getValue(widget, false);
		return value;
	}
	
	/**
	 * Set license state of widgets
	 */
	public void set_LicenseState(Context c, Boolean value){
		// Stored under one fixed key shared by all widgets, not under a per-widget preference
		// name.
		pref.putValue("licenseState", value);
	}
	
	/**
	 * Check the license state.
	 */
	public boolean isLicenseAllowed(Context c){
		// Defaults to true, so licensing counts as allowed until set_LicenseState stores false.
		return pref.getValue("licenseState", true);
	}
	
	// Resize widget
	@SuppressWarnings("static-access")
	public void resize(String preferenceName, String widgetName, int percent, boolean resizeWeather){
		// Writes one percent to six text elements: city, digitalClock, dayNumber, dayName,
		// monthName and year. The date and calendar percents are not touched. Each setter takes
		// the context field captured by the constructor.
		set_city_percent(c, preferenceName, percent);
		set_digitalClock_percent(c, preferenceName, percent);
		set_dayNumber_percent(c, preferenceName, percent);
		set_dayName_percent(c, preferenceName, percent);
		set_monthName_percent(c, preferenceName, percent);
		set_year_percent(c, preferenceName, percent);
		// When resizeWeather is false, the previously stored weather and big-icon percents keep
		// their values.
		if (resizeWeather){
			set_weather_percent(c, preferenceName, percent);
			set_weatherBigIcon_percent(c, preferenceName, percent);
		}
	}
	
	// Background color
	public void set_background_color(Context c, String preference, int value){
		// Each setter/getter pair below follows this pattern. The setter writes one key built as
		// preference plus a suffix, and the getter reads it back with the caller's default when
		// the key is absent.
		pref.putValue(preference+"_background_color", value);
	}
	public int get_background_color(Context c, String preference, int defaultValue){
		int value = pref.getValue(preference+"_background_color", defaultValue);
		return value;
	}
	
	// Digital clock
	public void set_digitalClock_format(Context c, String preference, String value){
		// The format string is stored exactly as given. The getter returns the caller's default
		// until a format has been set.
		pref.putValue(preference+"_digitalClock_format", value);
	}
	public String get_digitalClock_format(Context c, String preference, String defaultValue){
		String value = pref.getValue(preference+"_digitalClock_format", defaultValue);
		return value;
	}
	public void set_digitalClock_percent(Context c, String preference, int value){
		pref.putValue(preference+"_digitalClock_percent", value);
	}
	public float get_digitalClock_percent(Context c, String preference){
		// An unset percent reads as 100. The stored integer is widened to float on return.
		float value = pref.getValue(preference+"_digitalClock_percent", 100);
		return value;
	}
	public float get_digitalClock_size(Context c, String preference, float defaultValue){
		// The caller's base size is scaled by the stored percent through
		// Utilities.getValueByPercent and then multiplied by getSizeRatio. For example, if the
		// scaled value is 20, the result is 20 in portrait on SDK 11 or higher, 16 in landscape on
		// SDK 11 or higher, and 12.8 in landscape below SDK 11.
		float percent = get_digitalClock_percent(c, preference);
		float value = Utilities.getValueByPercent(defaultValue, percent);
		float sizeRatio = getSizeRatio(c);
		value = value * sizeRatio;
		return value;
	}
	public void set_digitalClock_color(Context c, String preference, int value){
		pref.putValue(preference+"_digitalClock_color", value);
	}
	public int get_digitalClock_color(Context c, String preference, int defaultValue){
		int value = pref.getValue(preference+"_digitalClock_color", defaultValue);
		return value;
	}
	public void set_digitalClock_font(Context c, String preference, Font font){
		// A Font is saved as two keys, file and type. The matching getter reads both back to
		// rebuild it.
		pref.putValue(preference+"_digitalClock_font", font.getFile());
		pref.putValue(preference+"_digitalClock_fontType", font.getType());
	}
	public Font get_digitalClock_font(Context c, String preference, Font defaultFont){
		// A fresh Font is built on each call. File and type fall back to defaultFont separately,
		// so a stored file with no stored type is paired with the default's type.
		Font font = new Font();
		font.setFile(pref.getValue(preference+"_digitalClock_font", defaultFont.getFile()));
		font.setType(pref.getValue(preference+"_digitalClock_fontType", defaultFont.getType()));
		return font;
	}
	public void set_digitalClock_onClick(Context c, String preference, String value){
		// Stores the raw string that getPI dispatches on. getPI recognises an ACTION_* value, "!",
		// a widget preference name, or a name-appInfo-package-appInfo-activity string.
		pref.putValue(preference+"_digitalClock_onClick", value);
	}
	public PendingIntent get_digitalClock_onClick(Context c, String preference, String defaultValue){
		// With nothing stored, getPI falls back to ACTION_CLOCK. On first use that resolves the
		// clock app and rewrites this key in appInfo form.
		PendingIntent value = getPI(c, preference+"_digitalClock_onClick", ACTION_CLOCK);
		return value;
	}
	
	// Day number
	public void set_dayNumber_percent(Context c, String preference, int value){
		pref.putValue(preference+"_dayNumber_percent", value);
	}
	public float get_dayNumber_percent(Context c, String preference){
		// Reads as 100 when unset, like every other text percent.
		float value = pref.getValue(preference+"_dayNumber_percent", 100);
		return value;
	}
	public float get_dayNumber_size(Context c, String preference, float defaultValue){
		// Same percent-then-ratio steps as get_digitalClock_size.
		float percent = get_dayNumber_percent(c, preference);
		float value = Utilities.getValueByPercent(defaultValue, percent);
	    float sizeRatio = getSizeRatio(c);
		value = value * sizeRatio;
		return value;
	}
	public void set_dayNumber_color(Context c, String preference, int value){
		pref.putValue(preference+"_dayNumber_color", value);
	}
	public int get_dayNumber_color(Context c, String preference, int defaultValue){
		int value = pref.getValue(preference+"_dayNumber_color", defaultValue);
		return value;
	}
	public void set_dayNumber_font(Context c, String preference, Font font){
		// Written as a file/type pair and read back by get_dayNumber_font.
		pref.putValue(preference+"_dayNumber_font", font.getFile());
		pref.putValue(preference+"_dayNumber_fontType", font.getType());
	}
	public Font get_dayNumber_font(Context c, String preference, Font defaultFont){
		Font font = new Font();
		font.setFile(pref.getValue(preference+"_dayNumber_font", defaultFont.getFile()));
		font.setType(pref.getValue(preference+"_dayNumber_fontType", defaultFont.getType()));
		return font;
	}
	public void set_dayNumber_onClick(Context c, String preference, String value){
		pref.putValue(preference+"_dayNumber_onClick", value);
	}
	public PendingIntent get_dayNumber_onClick(Context c, String preference, String defaultValue){
		// Unset taps fall back to ACTION_CALENDAR. getPI honours it only when
		// AUI.getCurrentCalendarAppIntent() is non-null; otherwise the empty broadcast is
		// returned.
		PendingIntent value = getPI(c, preference+"_dayNumber_onClick", ACTION_CALENDAR);
		return value;
	}
	
	// Day name
	public void set_dayName_percent(Context c, String preference, int value){
		pref.putValue(preference+"_dayName_percent", value);
	}
	public float get_dayName_percent(Context c, String preference){
		float value = pref.getValue(preference+"_dayName_percent", 100);
		return value;
	}
	public float get_dayName_size(Context c, String preference, float defaultValue){
		// Percent from the store, then getSizeRatio, as for the other text elements.
		float percent = get_dayName_percent(c, preference);
		float value = Utilities.getValueByPercent(defaultValue, percent);
		float sizeRatio = getSizeRatio(c);
		value = value * sizeRatio;
		return value;
	}
	public void set_dayName_color(Context c, String preference, int value){
		pref.putValue(preference+"_dayName_color", value);
	}
	public int get_dayName_color(Context c, String preference, int defaultValue){
		int value = pref.getValue(preference+"_dayName_color", defaultValue);
		return value;
	}
	public void set_dayName_font(Context c, String preference, Font font){
		pref.putValue(preference+"_dayName_font", font.getFile());
		pref.putValue(preference+"_dayName_fontType", font.getType());
	}
	public Font get_dayName_font(Context c, String preference, Font defaultFont){
		Font font = new Font();
		font.setFile(pref.getValue(preference+"_dayName_font", defaultFont.getFile()));
		font.setType(pref.getValue(preference+"_dayName_fontType", defaultFont.getType()));
		return font;
	}
	public void set_dayName_onClick(Context c, String preference, String value){
		pref.putValue(preference+"_dayName_onClick", value);
	}
	public PendingIntent get_dayName_onClick(Context c, String preference, String defaultValue){
		// Also falls back to ACTION_CALENDAR, so day name and day number taps behave alike until
		// one is changed.
		PendingIntent value = getPI(c, preference+"_dayName_onClick", ACTION_CALENDAR);
		return value;
	}
	
	// Month name
	public void set_monthName_percent(Context c, String preference, int value){
		pref.putValue(preference+"_monthName_percent", value);
	}
	public float get_monthName_percent(Context c, String preference){
		float value = pref.getValue(preference+"_monthName_percent", 100);
		return value;
	}
	public float get_monthName_size(Context c, String preference, float defaultValue){
		// Scaled by the stored percent and getSizeRatio; the month name percent is among those
		// written by resize.
		float percent = get_monthName_percent(c, preference);
		float value = Utilities.getValueByPercent(defaultValue, percent);
		float sizeRatio = getSizeRatio(c);
		value = value * sizeRatio;
		return value;
	}
	public void set_monthName_color(Context c, String preference, int value){
		pref.putValue(preference+"_monthName_color", value);
	}
	public int get_monthName_color(Context c, String preference, int defaultValue){
		int value = pref.getValue(preference+"_monthName_color", defaultValue);
		return value;
	}
	public void set_monthName_font(Context c, String preference, Font font){
		pref.putValue(preference+"_monthName_font", font.getFile());
		pref.putValue(preference+"_monthName_fontType", font.getType());
	}
	public Font get_monthName_font(Context c, String preference, Font defaultFont){
		Font font = new Font();
		font.setFile(pref.getValue(preference+"_monthName_font", defaultFont.getFile()));
		font.setType(pref.getValue(preference+"_monthName_fontType", defaultFont.getType()));
		return font;
	}
	public void set_monthName_onClick(Context c, String preference, String value){
		pref.putValue(preference+"_monthName_onClick", value);
	}
	public PendingIntent get_monthName_onClick(Context c, String preference, String defaultValue){
		// Falls back to ACTION_CALENDAR when no action is stored.
		PendingIntent value = getPI(c, preference+"_monthName_onClick", ACTION_CALENDAR);
		return value;
	}
	
	// Year
	public void set_year_percent(Context c, String preference, int value){
		pref.putValue(preference+"_year_percent", value);
	}
	public float get_year_percent(Context c, String preference){
		float value = pref.getValue(preference+"_year_percent", 100);
		return value;
	}
	public float get_year_size(Context c, String preference, float defaultValue){
		// Year size follows the same steps. Its percent is also written by resize, so it tracks
		// the other text elements after a resize.
		float percent = get_year_percent(c, preference);
		float value = Utilities.getValueByPercent(defaultValue, percent);
		float sizeRatio = getSizeRatio(c);
		value = value * sizeRatio;
		return value;
	}
	public void set_year_color(Context c, String preference, int value){
		pref.putValue(preference+"_year_color", value);
	}
	public int get_year_color(Context c, String preference, int defaultValue){
		int value = pref.getValue(preference+"_year_color", defaultValue);
		return value;
	}
	public void set_year_font(Context c, String preference, Font font){
		pref.putValue(preference+"_year_font", font.getFile());
		pref.putValue(preference+"_year_fontType", font.getType());
	}
	public Font get_year_font(Context c, String preference, Font defaultFont){
		Font font = new Font();
		font.setFile(pref.getValue(preference+"_year_font", defaultFont.getFile()));
		font.setType(pref.getValue(preference+"_year_fontType", defaultFont.getType()));
		return font;
	}
	public void set_year_onClick(Context c, String preference, String value){
		pref.putValue(preference+"_year_onClick", value);
	}
	public PendingIntent get_year_onClick(Context c, String preference, String defaultValue){
		// Falls back to ACTION_CALENDAR when no action is stored.
		PendingIntent value = getPI(c, preference+"_year_onClick", ACTION_CALENDAR);
		return value;
	}
	
	// Date
	public void set_date_percent(Context c, String preference, int value){
		// The date percent is only written here; resize never updates it.
		pref.putValue(preference+"_date_percent", value);
	}
	public float get_date_percent(Context c, String preference){
		float value = pref.getValue(preference+"_date_percent", 100);
		return value;
	}
	public float get_date_size(Context c, String preference, float defaultValue){
		// Same percent-then-ratio steps. Because resize skips date, this percent can differ from
		// the resized elements.
		float percent = get_date_percent(c, preference);
		float value = Utilities.getValueByPercent(defaultValue, percent);
		float sizeRatio = getSizeRatio(c);
		value = value * sizeRatio;
		return value;
	}
	public void set_date_color(Context c, String preference, int value){
		pref.putValue(preference+"_date_color", value);
	}
	public int get_date_color(Context c, String preference, int defaultValue){
		int value = pref.getValue(preference+"_date_color", defaultValue);
		return value;
	}
	public void set_date_font(Context c, String preference, Font font){
		pref.putValue(preference+"_date_font", font.getFile());
		pref.putValue(preference+"_date_fontType", font.getType());
	}
	public Font get_date_font(Context c, String preference, Font defaultFont){
		Font font = new Font();
		font.setFile(pref.getValue(preference+"_date_font", defaultFont.getFile()));
		font.setType(pref.getValue(preference+"_date_fontType", defaultFont.getType()));
		return font;
	}
	public void set_date_onClick(Context c, String preference, String value){
		pref.putValue(preference+"_date_onClick", value);
	}
	public PendingIntent get_date_onClick(Context c, String preference, String defaultValue){
		// Falls back to ACTION_CALENDAR when no action is stored.
		PendingIntent value = getPI(c, preference+"_date_onClick", ACTION_CALENDAR);
		return value;
	}
	
	// City name
	public void set_city_percent(Context c, String preference, int value){
		pref.putValue(preference+"_city_percent", value);
	}
	public float get_city_percent(Context c, String preference){
		float value = pref.getValue(preference+"_city_percent", 100);
		return value;
	}
	public float get_city_size(Context c, String preference, float defaultValue){
		// City size uses the stored percent and getSizeRatio; resize writes this percent first.
		float percent = get_city_percent(c, preference);
		float value = Utilities.getValueByPercent(defaultValue, percent);
		float sizeRatio = getSizeRatio(c);
		value = value * sizeRatio;
		return value;
	}
	public void set_city_color(Context c, String preference, int value){
		pref.putValue(preference+"_city_color", value);
	}
	public int get_city_color(Context c, String preference, int defaultValue){
		int value = pref.getValue(preference+"_city_color", defaultValue);
		return value;
	}
	public void set_city_font(Context c, String preference, Font font){
		pref.putValue(preference+"_city_font", font.getFile());
		pref.putValue(preference+"_city_fontType", font.getType());
	}
	public Font get_city_font(Context c, String preference, Font defaultFont){
		Font font = new Font();
		font.setFile(pref.getValue(preference+"_city_font", defaultFont.getFile()));
		font.setType(pref.getValue(preference+"_city_fontType", defaultFont.getType()));
		return font;
	}
	public void set_city_onClick(Context c, String preference, String value){
		pref.putValue(preference+"_city_onClick", value);
	}
	public PendingIntent get_city_onClick(Context c, String preference, String defaultValue){
		// app_maps_params takes the -appInfo- branch of getPI, and the tap does nothing if that
		// package is not installed.
		PendingIntent value = getPI(c, preference+"_city_onClick",app_maps_params);
		return value;
	}
	
	// Weather
	public void set_weather_percent(Context c, String preference, int value){
		pref.putValue(preference+"_weather_percent", value);
	}
	public float get_weather_percent(Context c, String preference){
		// Unlike the text percent getters, this one already multiplies by getSizeRatio. A stored
		// 100 therefore reads back as 80 in landscape on SDK 11 or higher, and as 64 in landscape
		// below SDK 11.
		float value = pref.getValue(preference+"_weather_percent", 100);
		float sizeRatio = getSizeRatio(c);
	    value = value * sizeRatio;
		return value;
	}
	public float get_weather_size(Context c, String preference, float defaultValue){
		// The percent from get_weather_percent already includes the ratio, and the ratio is
		// multiplied in again below. With a stored 100 in landscape on SDK 11 or higher, the base
		// is scaled at 80 percent and the result is then multiplied by 0.8.
		float percent = get_weather_percent(c, preference);
		float value = Utilities.getValueByPercent(defaultValue, percent);
		float sizeRatio = getSizeRatio(c);
		value = value * sizeRatio;
		return value;
	}
	public void set_weather_color(Context c, String preference, int value){
		pref.putValue(preference+"_weather_color", value);
	}
	public int get_weather_color(Context c, String preference, int defaultValue){
		int value = pref.getValue(preference+"_weather_color", defaultValue);
		return value;
	}
	public void set_weather_font(Context c, String preference, Font font){
		pref.putValue(preference+"_weather_font", font.getFile());
		pref.putValue(preference+"_weather_fontType", font.getType());
	}
	public Font get_weather_font(Context c, String preference, Font defaultFont){
		Font font = new Font();
		font.setFile(pref.getValue(preference+"_weather_font", defaultFont.getFile()));
		font.setType(pref.getValue(preference+"_weather_fontType", defaultFont.getType()));
		return font;
	}
	public void set_weather_onClick(Context c, String preference, String value){
		pref.putValue(preference+"_weather_onClick", value);
	}
	public PendingIntent get_weather_onClick(Context c, String preference, String defaultValue){
		// Unset weather taps open Act_01_Weather through the ACTION_WEATHER branch of getPI.
		PendingIntent value = getPI(c, preference+"_weather_onClick", ACTION_WEATHER);
		return value;
	}
	
	// Analog clock
	public void set_analogClock_background(Context c, String preference, int value){
		// The analog clock background and frame are plain ints, stored and returned with no
		// scaling.
		pref.putValue(preference+"_analogClock_background", value);
	}
	public int get_analogClock_background(Context c, String preference, int defaultValue){
		int value = pref.getValue(preference+"_analogClock_background", defaultValue);
		return value;
	}
	public void set_analogClock_frame(Context c, String preference, int value){
		pref.putValue(preference+"_analogClock_frame", value);
	}
	public int get_analogClock_frame(Context c, String preference, int defaultValue){
		int value = pref.getValue(preference+"_analogClock_frame", defaultValue);
		return value;
	}
	public void set_analogClock_onClick(Context c, String preference, String value){
		pref.putValue(preference+"_analogClock_onClick", value);
	}
	public PendingIntent get_analogClock_onClick(Context c, String preference, String defaultValue){
		// Falls back to ACTION_CLOCK like the digital clock, so either key resolves and saves the
		// clock app the first time it is read.
		PendingIntent value = getPI(c, preference+"_analogClock_onClick", ACTION_CLOCK);
		return value;
	}
	
	/**
	 * Colors for the analog clock's circles and hands each use their own key and are read back
	 * with the caller's default.
	 */
	public void set_hourCircle_color(Context c, String preference, int value){
		pref.putValue(preference+"_hourCircle_color", value);
	}
	public int get_hourCircle_color(Context c, String preference, int defaultValue){
		int value = pref.getValue(preference+"_hourCircle_color", defaultValue);
		return value;
	}
	public void set_minCircle_color(Context c, String preference, int value){
		pref.putValue(preference+"_minCircle_color", value);
	}
	public int get_minCircle_color(Context c, String preference, int defaultValue){
		int value = pref.getValue(preference+"_minCircle_color", defaultValue);
		return value;
	}
	public void set_bigCircle_color(Context c, String preference, int value){
		pref.putValue(preference+"_bigCircle_color", value);
	}
	public int get_bigCircle_color(Context c, String preference, int defaultValue){
		int value = pref.getValue(preference+"_bigCircle_color", defaultValue);
		return value;
	}
	public void set_smallCircle_color(Context c, String preference, int value){
		pref.putValue(preference+"_smallCircle_color", value);
	}
	public int get_smallCircle_color(Context c, String preference, int defaultValue){
		int value = pref.getValue(preference+"_smallCircle_color", defaultValue);
		return value;
	}
	public void set_hourHand_color(Context c, String preference, int value){
		pref.putValue(preference+"_hourHand_color", value);
	}
	public int get_hourHand_color(Context c, String preference, int defaultValue){
		int value = pref.getValue(preference+"_hourHand_color", defaultValue);
		return value;
	}
	public void set_minHand_color(Context c, String preference, int value){
		pref.putValue(preference+"_minHand_color", value);
	}
	public int get_minHand_color(Context c, String preference, int defaultValue){
		int value = pref.getValue(preference+"_minHand_color", defaultValue);
		return value;
	}
	
	// Weather big icon
	public void set_weatherBigIcon_percent(Context c, String preference, int value){
		pref.putValue(preference+"_weatherBigIcon_percent", value);
	}
	public int get_weatherBigIcon_percent(Context c, String preference){
		// Unlike the other percent getters this one returns an int. It reads as 100 when unset and
		// carries no size ratio.
		int value = pref.getValue(preference+"_weatherBigIcon_percent", 100);
		return value;
	}
	public float get_weatherBigIcon_size(Context c, String preference, float defaultValue){
		// The int percent is widened to float, and the ratio is applied once, as for the text
		// sizes.
		float percent = get_weatherBigIcon_percent(c, preference);
		float value = Utilities.getValueByPercent(defaultValue, percent);
		float sizeRatio = getSizeRatio(c);
		value = value * sizeRatio;
		return value;
	}
	// Big icon location
	public void set_bigIconLocation(Context c, String preference, String value){
		pref.putValue(preference+"_bigIconLocation", value);
	}
	public String get_bigIconLocation(Context c, String preference){
		// Unset values read as BEHIND_WIDGET. The other constant defined for this key is
		// IN_FRONT_OF_WIDGET.
		String value = pref.getValue(preference+"_bigIconLocation", BEHIND_WIDGET);
		return value;
	}
	/**
	 * These are compile-time constants, so the getter above can use BEHIND_WIDGET even though it
	 * is declared further down.
	 */
	public static final String BEHIND_WIDGET = "behindwidget";
	public static final String IN_FRONT_OF_WIDGET = "infrontofwidget";
	
	// Calendar
	public void set_calendar_percent(Context c, String preference, int value){
		pref.putValue(preference+"_calendar_percent", value);
	}
	public float get_calendar_percent(Context c, String preference){
		// Like get_weather_percent, the returned value already includes getSizeRatio. A stored 150
		// returns 150 in portrait and 120 in landscape on SDK 11 or higher.
		float value = pref.getValue(preference+"_calendar_percent", 100);
	    float sizeRatio = getSizeRatio(c);
		value = value * sizeRatio;
		return value;
	}
	
	
	
	/**
	 * Upper limits for text and icon percents. The setters in this class store any int without
	 * comparing it to these values.
	 */
	public static final int MAX_TEXT_PERCENT = 300;
	public static final int MAX_ICON_PERCENT = 300;
	
	/**
	 * Get PendingIntent of text view
	 * @param c - Context
	 * @param preference - preference name
	 * @return - the PendingIntent of the text view to exec onClick
	 */
	public PendingIntent getPI(Context c, String preference, String defaultValue){
		// - Start executable params - //
		String params = pref.getValue(preference, defaultValue);
		// - End executable params - //
		
		// - Start predefined executable actions - //
		Intent nothing = new Intent("");
		// Default result: a broadcast with an empty action and request code 0. It stays in place
		// when no branch matches, when the app is not installed, or when an appInfo string is
		// malformed.
		PendingIntent pi = PendingIntent.getBroadcast(c, 0, nothing, PendingIntent.FLAG_UPDATE_CURRENT);
		// - End predefined executable actions - //
	    
		// App to execute
		if (params.contains("-appInfo-")){
			try {
				// Only an installed package gets a launch intent; an uninstalled one keeps the
				// default broadcast. The catch handles strings with fewer than three fields. For
				// example, an installed "Maps-appInfo-com.pkg" has no index 2, so building the App
				// throws and the default stays.
				if(AppManager.isAppInstalled(c, params.split("-appInfo-")[1])){ // Get it only if it is installed
					App app = new App(params.split("-appInfo-")[0], params.split("-appInfo-")[1], params.split("-appInfo-")[2]);
					Intent i = app.getIntent(c);
					// The app branch uses request code 12. Settings screens use 1 to 8 and the
					// weather screen 9. The four WidgetsManager broadcasts share 10 but differ in
					// action. Calendar and clock launches share 11.
					pi = PendingIntent.getActivity(c, 12, i, PendingIntent.FLAG_UPDATE_CURRENT);
				}
			} catch (ArrayIndexOutOfBoundsException e){}
		// Settings
		} else if (params.equals("!")){
			// "!" opens the main activity.
			Intent i = new Intent(c, Act_00_Main.class);
			pi = PendingIntent.getActivity(c, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// Clock widget
		} else if (params.equals(Widget_01_Clock.preference)){
			// Each widget's preference name opens that widget's own settings activity.
			Intent i = new Intent(c, Set_01_Clock.class);
			pi = PendingIntent.getActivity(c, 2, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// Weather widget
		} else if (params.equals(Widget_02_Weather.preference)){
			Intent i = new Intent(c, Set_02_Weather.class);
			pi = PendingIntent.getActivity(c, 3, i, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (params.equals(Widget_03_ClockW.preference)){
			Intent i = new Intent(c, Set_03_ClockW.class);
			pi = PendingIntent.getActivity(c, 4, i, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (params.equals(Widget_03_ClockW41.preference)){
			Intent i = new Intent(c, Set_03_ClockW41.class);
			pi = PendingIntent.getActivity(c, 5, i, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (params.equals(Widget_03_ClockW42.preference)){
			Intent i = new Intent(c, Set_03_ClockW42.class);
			pi = PendingIntent.getActivity(c, 6, i, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (params.equals(Widget_04_Calendar.preference)){
			Intent i = new Intent(c, Set_04_Calendar.class);
			pi = PendingIntent.getActivity(c, 7, i, PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (params.equals(Widget_05_AnalogClock43.preference)){
			Intent i = new Intent(c, Set_05_AnalogClock43.class);
			pi = PendingIntent.getActivity(c, 8, i, PendingIntent.FLAG_UPDATE_CURRENT);
		} 
		// Open full weather screen
		else if (params.equals(ACTION_WEATHER)){
			// Opens the full weather activity.
			Intent i = new Intent(c, Act_01_Weather.class);
			pi = PendingIntent.getActivity(c, 9, i, PendingIntent.FLAG_UPDATE_CURRENT);
		} 
		// Force weather update
		else if (params.equals(ACTION_UPDATE_WEATHER)){
			// The broadcast actions come from WidgetsManager. Because PendingIntent matching
			// compares intent actions, these four stay separate despite sharing request code 10.
			Intent i = new Intent(WidgetsManager.BROADCAST_UPDATE_WEATHER);
			pi = PendingIntent.getBroadcast(c, 10, i, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		else if (params.equals(ACTION_TTS_TIME)){
			Intent i = new Intent(WidgetsManager.BROADCAST_TTS_TIME);
			pi = PendingIntent.getBroadcast(c, 10, i, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		else if (params.equals(ACTION_TTS_DATE)){
			Intent i = new Intent(WidgetsManager.BROADCAST_TTS_DATE);
			pi = PendingIntent.getBroadcast(c, 10, i, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		else if (params.equals(ACTION_TTS_WEATHER)){
			Intent i = new Intent(WidgetsManager.BROADCAST_TTS_WEATHER);
			pi = PendingIntent.getBroadcast(c, 10, i, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// Calendar
		else if (params.equals(ACTION_CALENDAR) && AUI.getCurrentCalendarAppIntent()!=null){
			// When AUI.getCurrentCalendarAppIntent() returns null, ACTION_CALENDAR matches no
			// branch and the default broadcast is kept.
			Intent i = AUI.getCurrentCalendarAppIntent();
			pi = PendingIntent.getActivity(c, 11, i, PendingIntent.FLAG_UPDATE_CURRENT);
		} 
		// Clock application
		else if (params.equals(ACTION_CLOCK)){
			// The clock app is looked up and saved back under the same key in appInfo form, so the
			// next call takes the first branch instead of repeating the lookup. If no app is
			// found, ACTION_DO_NOTHING is saved. A read can therefore change the store.
			App clock = AUI.clockApplication(c);
			if(clock!=null){
				pref.putValue(preference, clock.getName()+"-appInfo-"+clock.getPackageName()+"-appInfo-"+clock.getFirstActivity());
				Intent i = clock.getIntent(c);
				pi = PendingIntent.getActivity(c, 11, i, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				pref.putValue(preference, ACTION_DO_NOTHING);
				pi = PendingIntent.getBroadcast(c, 0, nothing, PendingIntent.FLAG_UPDATE_CURRENT);
			}
		}

		// Falls back to the empty-action broadcast if a branch left pi null.
		if(pi==null){
			pi = PendingIntent.getBroadcast(c, 0, nothing, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return pi;
	}
	
	// Get application name of onClick
	public String getOnClickName(Context c, String preference, String defaultValue){
		// Returns a label for the stored tap action using the same dispatch as getPI. It starts as
		// the doNothing string, which is also the result for unmatched values, uninstalled
		// packages and malformed appInfo strings.
		String name = c.getResources().getString(R.string.doNothing);
		// - Get executable params - //
		String params = pref.getValue(preference, defaultValue);
		// - End executable params - //
	    
		// App to execute
		if (params.contains("-appInfo-")){
			try {
				if(AppManager.isAppInstalled(c, params.split("-appInfo-")[1])){ // Get it only if it is installed
					// For an appInfo string, the label is its first field: the name saved with the
					// package and activity.
					name = params.split("-appInfo-")[0];
				}
			} catch (ArrayIndexOutOfBoundsException e){}
		// Settings
		} else if (params.equals("!")){
			name = c.getResources().getString(R.string.settings);
		// Clock widget
		} else if (params.equals(Widget_01_Clock.preference)){
			// Every widget preference name gets the settings label, just as "!" does.
			name = c.getResources().getString(R.string.settings);
		// Weather widget
		} else if (params.equals(Widget_02_Weather.preference)){
			name = c.getResources().getString(R.string.settings);
		} else if (params.equals(Widget_03_ClockW.preference)){
			name = c.getResources().getString(R.string.settings);
		} else if (params.equals(Widget_03_ClockW41.preference)){
			name = c.getResources().getString(R.string.settings);
		} else if (params.equals(Widget_03_ClockW42.preference)){
			name = c.getResources().getString(R.string.settings);
		} else if (params.equals(Widget_04_Calendar.preference)){
			name = c.getResources().getString(R.string.settings);
		} else if (params.equals(Widget_05_AnalogClock43.preference)){
			name = c.getResources().getString(R.string.settings);
		} 
		// Open full weather screen
		else if (params.equals(ACTION_WEATHER)){
			name = c.getResources().getString(R.string.weather);
		} 
		else if (params.equals(ACTION_TTS_TIME)){
			// The TTS actions are tested before the weather update here, unlike in getPI. Each
			// test is an exact equals, so the order does not change which branch runs.
			name = c.getResources().getString(R.string.ttstime);
		}
		else if (params.equals(ACTION_TTS_DATE)){
			name = c.getResources().getString(R.string.ttsdate);
		}
		else if (params.equals(ACTION_TTS_WEATHER)){
			name = c.getResources().getString(R.string.ttsweather);
		}
		// Force weather update
		else if (params.equals(ACTION_UPDATE_WEATHER)){
			name = c.getResources().getString(R.string.updateWeather);
		}
		// Calendar
		else if (params.equals(ACTION_CALENDAR) && AUI.getCurrentCalendarAppIntent()!=null){
			// Without a calendar intent the label stays doNothing, which matches the default
			// broadcast that getPI returns in that case.
			name = c.getResources().getString(R.string.calendar);
		} 
		// Clock application
		else if (params.equals(ACTION_CLOCK)){

			App clock = AUI.clockApplication(c);
			if(clock!=null){
				// Same write-back as in getPI: reading only the label still resolves and saves the
				// clock app, or saves ACTION_DO_NOTHING.
				pref.putValue(preference, clock.getName()+"-appInfo-"+clock.getPackageName()+"-appInfo-"+clock.getFirstActivity());
				name = clock.getName();
			} else {
				pref.putValue(preference, ACTION_DO_NOTHING);
				name = c.getResources().getString(R.string.doNothing);
			}
		}
		else if (params.equals(ACTION_DO_NOTHING)){
			// Reached after the clock lookup has saved ACTION_DO_NOTHING, giving the same label as
			// the default.
			name = c.getResources().getString(R.string.doNothing);
		}

		return name;
	}
	
	// Get icon of onClick
	public Drawable getOnClickIcon(Context c, String preference, String defaultValue){
		// Starts from the launcher icon, which is also kept for unmatched values, including
		// ACTION_DO_NOTHING, which has no branch here.
		Drawable icon = c.getResources().getDrawable(R.drawable.ic_launcher);
		// - Get executable params - //
		String params = pref.getValue(preference, defaultValue);
		// - End executable params - //
	    
		// App to execute
		if (params.contains("-appInfo-")){
			try {
				if(AppManager.isAppInstalled(c, params.split("-appInfo-")[1])){ // Get it only if it is installed
					App app = new App(params.split("-appInfo-")[0], params.split("-appInfo-")[1], params.split("-appInfo-")[2]);
					// The icon comes from the installed app through App.getIcon. A missing package
					// or short string keeps the launcher icon.
					icon = app.getIcon(c);
				}
			} catch (ArrayIndexOutOfBoundsException e){}
		// Settings
		} else if (params.equals("!")){
			icon = c.getResources().getDrawable(R.drawable.ic_launcher);
		// Clock widget
		} else if (params.equals(Widget_01_Clock.preference)){
			// Settings targets, widget preference names and the TTS actions all show the launcher
			// icon.
			icon = c.getResources().getDrawable(R.drawable.ic_launcher);
		// Weather widget
		} else if (params.equals(Widget_02_Weather.preference)){
			icon = c.getResources().getDrawable(R.drawable.ic_launcher);
		} else if (params.equals(Widget_03_ClockW.preference)){
			icon = c.getResources().getDrawable(R.drawable.ic_launcher);
		} else if (params.equals(Widget_03_ClockW41.preference)){
			icon = c.getResources().getDrawable(R.drawable.ic_launcher);
		} else if (params.equals(Widget_03_ClockW42.preference)){
			icon = c.getResources().getDrawable(R.drawable.ic_launcher);
		} else if (params.equals(Widget_04_Calendar.preference)){
			icon = c.getResources().getDrawable(R.drawable.ic_launcher);
		} else if (params.equals(Widget_05_AnalogClock43.preference)){
			icon = c.getResources().getDrawable(R.drawable.ic_launcher);
		}
		// Open full weather screen
		else if (params.equals(ACTION_WEATHER)){
			// Both weather actions show the w2_mostlycloudy drawable.
			icon = c.getResources().getDrawable(R.drawable.w2_mostlycloudy);
		} 
		// Force weather update
		else if (params.equals(ACTION_UPDATE_WEATHER)){
			icon = c.getResources().getDrawable(R.drawable.w2_mostlycloudy);
		}
		else if (params.equals(ACTION_TTS_TIME)){
			icon = c.getResources().getDrawable(R.drawable.ic_launcher);
		}
		else if (params.equals(ACTION_TTS_DATE)){
			icon = c.getResources().getDrawable(R.drawable.ic_launcher);
		}
		else if (params.equals(ACTION_TTS_WEATHER)){
			icon = c.getResources().getDrawable(R.drawable.ic_launcher);
		}
		// Calendar
		else if (params.equals(ACTION_CALENDAR) && AUI.getCurrentCalendarAppIntent()!=null){
			// Shown only when a calendar intent exists; otherwise the launcher icon remains.
			icon = c.getResources().getDrawable(R.drawable.widget_04_calendar);
		} 
		// Clock application
		else if (params.equals(ACTION_CLOCK)){
			App clock = AUI.clockApplication(c);
			if(clock!=null){
				// Same write-back of the resolved clock app as in getPI and getOnClickName. The
				// stored key is rewritten even when only the icon is requested.
				pref.putValue(preference, clock.getName()+"-appInfo-"+clock.getPackageName()+"-appInfo-"+clock.getFirstActivity());
				icon = clock.getIcon(c);
			} else {
				pref.putValue(preference, ACTION_DO_NOTHING);
				icon = c.getResources().getDrawable(R.drawable.ic_launcher);
			}
		}
		return icon;
	}
	
	
	// Size ratio
	public static float getSizeRatio(Context c) {
	    // - Start maximum scale - //
	    float ratio=1;
	    // Starts at 1 and drops to 0.8 below SDK 11. Landscape then multiplies by 0.8. The four
	    // cases give 1 for portrait on SDK 11 or higher, 0.8 for portrait below 11, 0.8 for
	    // landscape on 11 or higher, and 0.64 for landscape below 11.
	    if(AUI.get_OS_SDK_Version()<11){
	    	ratio = 0.8f;
	    }
	    // - End maximum scale - //
	    
	    // - Start landscape mode - //
	    if (AUI.getScreenOrientation(c) == Configuration.ORIENTATION_LANDSCAPE){
	        // Multiplied instead of assigned, so the older-SDK and landscape reductions combine.
	        ratio = ratio * 0.8f;
	    }
	    // - End landscape mode - //
	    
	    return ratio;
	}
}
