/*
 * Turns a theme's settings into a configured Widgets object, and builds the fixed lists of
 * built-in themes offered for each widget layout. The apply method reads the theme's ThemeSettings
 * one field at a time and passes each non-null value to the matching Widgets setter for one widget
 * name. Each list builder asks ThemeSettingsManager for a set of preset settings. It pairs each
 * preset with a title, a subtitle, a preview drawable and the tag "app", and returns them in a
 * fixed order. The class keeps no state, so each static method works only from its arguments.
 */
package com.pb.objects;

import android.content.Context;

import com.lanrerix.paolobriganti.R;

import java.util.ArrayList;

/**
 * Has no fields, so each method's result depends only on the Context and the other arguments
 * passed to it.
 */
public class ThemesManager {

	/**
	 * Builds a Widgets for the widget named wName and applies the theme to it one property at a
	 * time. A null setting means the theme leaves that property alone. For example, a theme that
	 * fills only the background color and the digital clock font makes just two setter calls, and
	 * every other property keeps whatever Widgets already holds. Both theme and
	 * theme.getSettings() must be non-null, because the first check dereferences them and would
	 * throw NullPointerException.
	 */
	public static Widgets apply(Context c, String wName, Theme theme){

		// A new Widgets is created on each call. Every setter below receives the same Context and
		// wName, so all changes target the same widget.
		Widgets w = new Widgets(c);
		// Each line follows one pattern: test a getter, then pass that same value to the setter
		// for the same property. If a property is added to ThemeSettings without a matching line
		// here, apply never forwards that value.
		if (theme.getSettings().getBackground_color() != null) w.set_background_color(c, wName, theme.getSettings().getBackground_color());
		if (theme.getSettings().getDigitalClock_format() != null) w.set_digitalClock_format(c, wName, theme.getSettings().getDigitalClock_format());
		if (theme.getSettings().getDigitalClock_percent() != null) w.set_digitalClock_percent(c, wName, theme.getSettings().getDigitalClock_percent());
		if (theme.getSettings().getDigitalClock_color() != null) w.set_digitalClock_color(c, wName, theme.getSettings().getDigitalClock_color());
		if (theme.getSettings().getDigitalClock_font() != null) w.set_digitalClock_font(c, wName, theme.getSettings().getDigitalClock_font());
		if (theme.getSettings().getDigitalClock_onClick() != null) w.set_digitalClock_onClick(c, wName, theme.getSettings().getDigitalClock_onClick());
		if (theme.getSettings().getDayNumber_percent() != null) w.set_dayNumber_percent(c, wName, theme.getSettings().getDayNumber_percent());
		if (theme.getSettings().getDayNumber_color() != null) w.set_dayNumber_color(c, wName, theme.getSettings().getDayNumber_color());
		if (theme.getSettings().getDayNumber_font() != null) w.set_dayNumber_font(c, wName, theme.getSettings().getDayNumber_font());

		// Each text element gets its size percent, color, font and click action, in that order:
		// day number, day name, month name, year, date, city and weather. The digital clock above
		// also has a format.
		if (theme.getSettings().getDayNumber_onClick() != null) w.set_dayNumber_onClick(c, wName, theme.getSettings().getDayNumber_onClick());
		if (theme.getSettings().getDayName_percent() != null) w.set_dayName_percent(c, wName, theme.getSettings().getDayName_percent());
		if (theme.getSettings().getDayName_color() != null) w.set_dayName_color(c, wName, theme.getSettings().getDayName_color());
		if (theme.getSettings().getDayName_font() != null) w.set_dayName_font(c, wName, theme.getSettings().getDayName_font());

		if (theme.getSettings().getDayName_onClick() != null) w.set_dayName_onClick(c, wName, theme.getSettings().getDayName_onClick());
		if (theme.getSettings().getMonthName_percent() != null) w.set_monthName_percent(c, wName, theme.getSettings().getMonthName_percent());
		if (theme.getSettings().getMonthName_color() != null) w.set_monthName_color(c, wName, theme.getSettings().getMonthName_color());
		if (theme.getSettings().getMonthName_font() != null) w.set_monthName_font(c, wName, theme.getSettings().getMonthName_font());

		if (theme.getSettings().getMonthName_onClick() != null) w.set_monthName_onClick(c, wName, theme.getSettings().getMonthName_onClick());
		if (theme.getSettings().getYear_percent() != null) w.set_year_percent(c, wName, theme.getSettings().getYear_percent());
		if (theme.getSettings().getYear_color() != null) w.set_year_color(c, wName, theme.getSettings().getYear_color());
		if (theme.getSettings().getYear_font() != null) w.set_year_font(c, wName, theme.getSettings().getYear_font());

		if (theme.getSettings().getYear_onClick() != null) w.set_year_onClick(c, wName, theme.getSettings().getYear_onClick());
		if (theme.getSettings().getDate_percent() != null) w.set_date_percent(c, wName, theme.getSettings().getDate_percent());
		if (theme.getSettings().getDate_color() != null) w.set_date_color(c, wName, theme.getSettings().getDate_color());
		if (theme.getSettings().getDate_font() != null) w.set_date_font(c, wName, theme.getSettings().getDate_font());

		if (theme.getSettings().getDate_onClick() != null) w.set_date_onClick(c, wName, theme.getSettings().getDate_onClick());

		if (theme.getSettings().getCity_percent() != null) w.set_city_percent(c, wName, theme.getSettings().getCity_percent());
		if (theme.getSettings().getCity_color() != null) w.set_city_color(c, wName, theme.getSettings().getCity_color());
		if (theme.getSettings().getCity_font() != null) w.set_city_font(c, wName, theme.getSettings().getCity_font());

		if (theme.getSettings().getCity_onClick() != null) w.set_city_onClick(c, wName, theme.getSettings().getCity_onClick());

		if (theme.getSettings().getWeather_percent() != null) w.set_weather_percent(c, wName, theme.getSettings().getWeather_percent());
		if (theme.getSettings().getWeather_color() != null) w.set_weather_color(c, wName, theme.getSettings().getWeather_color());
		if (theme.getSettings().getWeather_font() != null) w.set_weather_font(c, wName, theme.getSettings().getWeather_font());

		if (theme.getSettings().getWeather_onClick() != null) w.set_weather_onClick(c, wName, theme.getSettings().getWeather_onClick());

		// The analog clock properties have no percent or font. They are the background, the frame,
		// the click action and the colors of the hour and minute circles, the big and small
		// circles, and the hands.
		if (theme.getSettings().getAnalogClock_background() != null) w.set_analogClock_background(c, wName, theme.getSettings().getAnalogClock_background());
		if (theme.getSettings().getAnalogClock_frame() != null) w.set_analogClock_frame(c, wName, theme.getSettings().getAnalogClock_frame());
		if (theme.getSettings().getAnalogClock_onClick() != null) w.set_analogClock_onClick(c, wName, theme.getSettings().getAnalogClock_onClick());

		if (theme.getSettings().getHourCircle_color() != null) w.set_hourCircle_color(c, wName, theme.getSettings().getHourCircle_color());
		if (theme.getSettings().getMinCircle_color() != null) w.set_minCircle_color(c, wName, theme.getSettings().getMinCircle_color());

		if (theme.getSettings().getBigCircle_color() != null) w.set_bigCircle_color(c, wName, theme.getSettings().getBigCircle_color());
		if (theme.getSettings().getSmallCircle_color() != null) w.set_smallCircle_color(c, wName, theme.getSettings().getSmallCircle_color());

		if (theme.getSettings().getHourHand_color() != null) w.set_hourHand_color(c, wName, theme.getSettings().getHourHand_color());
		if (theme.getSettings().getMinHand_color() != null) w.set_minHand_color(c, wName, theme.getSettings().getMinHand_color());

		// The large weather icon gets a size percent and a location, which are forwarded like the
		// other properties.
		if (theme.getSettings().getWeatherBigIcon_percent() != null) w.set_weatherBigIcon_percent(c, wName, theme.getSettings().getWeatherBigIcon_percent());
		if (theme.getSettings().getBigIconLocation() != null) w.set_bigIconLocation(c, wName, theme.getSettings().getBigIconLocation());

		// Returns the same Widgets instance that received the setter calls, so the caller sees
		// every applied change on it.
		return w;

	}
	
	/**
	 * Lists the five built-in themes for the clock widget in a fixed order: the default theme
	 * first, then Artistic, Oriental, Hands and Comic. The settings come from
	 * ThemeSettingsManager's clock-and-weather presets, and those factories are called again each
	 * time this method runs.
	 */
	public static ArrayList<Theme> getAppThemes_Clock(Context c){
		
		ArrayList<Theme> list = new ArrayList<Theme>();
		
		ThemeSettings lanreRixSett = ThemeSettingsManager.getClockWeather_LanreRix(c);
		// Only this first entry's preview image is specific to this layout. The other four entries
		// use the same theme preview drawables as the clock-weather lists below.
		list.add(new Theme("Widget Now", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.widget_01_clock), "app", lanreRixSett));
		
		ThemeSettings artisticSett = ThemeSettingsManager.getClockWeather_Artistic(c);
		list.add(new Theme("Artistic", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_artistic), "app", artisticSett));
		
		ThemeSettings orientalSett = ThemeSettingsManager.getClockWeather_Oriental(c);
		list.add(new Theme("Oriental", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_oriental), "app", orientalSett));
		
		ThemeSettings handsSett = ThemeSettingsManager.getClockWeather_Hands(c);
		list.add(new Theme("Hands", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_hands), "app", handsSett));
		
		ThemeSettings comicSett = ThemeSettingsManager.getClockWeather_Comic(c);
		list.add(new Theme("Comic", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_comic), "app", comicSett));
		
		return list;
		
	}
	
	/**
	 * Has the same five themes, in the same order and with the same presets, as
	 * getAppThemes_Clock. Only the preview drawable of the first entry differs.
	 */
	public static ArrayList<Theme> getAppThemes_ClockWeather(Context c){
		
		ArrayList<Theme> list = new ArrayList<Theme>();
		
		ThemeSettings lanreRixSett = ThemeSettingsManager.getClockWeather_LanreRix(c);
		// This is the preview drawable for this layout. Changing it here does not affect the other
		// lists, which each pass their own resource.
		list.add(new Theme("Widget Now", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.widget_03_clockw43), "app", lanreRixSett));
		
		ThemeSettings artisticSett = ThemeSettingsManager.getClockWeather_Artistic(c);
		list.add(new Theme("Artistic", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_artistic), "app", artisticSett));
		
		ThemeSettings orientalSett = ThemeSettingsManager.getClockWeather_Oriental(c);
		list.add(new Theme("Oriental", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_oriental), "app", orientalSett));
		
		ThemeSettings handsSett = ThemeSettingsManager.getClockWeather_Hands(c);
		list.add(new Theme("Hands", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_hands), "app", handsSett));
		
		ThemeSettings comicSett = ThemeSettingsManager.getClockWeather_Comic(c);
		list.add(new Theme("Comic", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_comic), "app", comicSett));
		
		return list;
		
	}
	
	/**
	 * Builds the same five presets again. It differs from the other clock-weather lists only in
	 * the first entry's preview.
	 */
	public static ArrayList<Theme> getAppThemes_ClockWeather41(Context c){
		
		ArrayList<Theme> list = new ArrayList<Theme>();
		
		ThemeSettings lanreRixSett = ThemeSettingsManager.getClockWeather_LanreRix(c);
		// The first entry's preview is the only resource that differs from the neighboring list
		// builders.
		list.add(new Theme("Widget Now", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.widget_03_clock41), "app", lanreRixSett));
		
		ThemeSettings artisticSett = ThemeSettingsManager.getClockWeather_Artistic(c);
		list.add(new Theme("Artistic", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_artistic), "app", artisticSett));
		
		ThemeSettings orientalSett = ThemeSettingsManager.getClockWeather_Oriental(c);
		list.add(new Theme("Oriental", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_oriental), "app", orientalSett));
		
		ThemeSettings handsSett = ThemeSettingsManager.getClockWeather_Hands(c);
		list.add(new Theme("Hands", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_hands), "app", handsSett));
		
		ThemeSettings comicSett = ThemeSettingsManager.getClockWeather_Comic(c);
		list.add(new Theme("Comic", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_comic), "app", comicSett));
		
		return list;
		
	}
	
	/**
	 * Same five themes and order as the lists above, differing again only in the first preview
	 * drawable.
	 */
	public static ArrayList<Theme> getAppThemes_ClockWeather42(Context c){
		
		ArrayList<Theme> list = new ArrayList<Theme>();
		
		ThemeSettings lanreRixSett = ThemeSettingsManager.getClockWeather_LanreRix(c);
		// Another layout-specific preview for the default theme. The remaining entries reuse the
		// shared theme previews.
		list.add(new Theme("Widget Now", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.widget_03_clockw42), "app", lanreRixSett));
		
		ThemeSettings artisticSett = ThemeSettingsManager.getClockWeather_Artistic(c);
		list.add(new Theme("Artistic", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_artistic), "app", artisticSett));
		
		ThemeSettings orientalSett = ThemeSettingsManager.getClockWeather_Oriental(c);
		list.add(new Theme("Oriental", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_oriental), "app", orientalSett));
		
		ThemeSettings handsSett = ThemeSettingsManager.getClockWeather_Hands(c);
		list.add(new Theme("Hands", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_hands), "app", handsSett));
		
		ThemeSettings comicSett = ThemeSettingsManager.getClockWeather_Comic(c);
		list.add(new Theme("Comic", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_comic), "app", comicSett));
		
		return list;
		
	}
	
	/**
	 * Lists six analog clock themes with presets from ThemeSettingsManager's analog clock
	 * factories, not the clock-weather presets used above. The order is the default theme, then
	 * Glass, Modern, Modern 2, Jagged and Day Night.
	 */
	public static ArrayList<Theme> getAppThemes_AnalogClock(Context c){
		
		ArrayList<Theme> list = new ArrayList<Theme>();
		
		ThemeSettings lanreRixSett = ThemeSettingsManager.getAnalogClock_LanreRix(c);
		// The default theme's preview here is the analog widget image, paired with that factory's
		// analog preset.
		list.add(new Theme("Widget Now", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.widget_05_analogclock), "app", lanreRixSett));
		
		// The title "Glass" is paired with the Glass2 factory and preview resource, so the
		// displayed name and the resource names differ.
		ThemeSettings glass2Sett = ThemeSettingsManager.getAnalogClock_Glass2(c);
		list.add(new Theme("Glass", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_ac_glass2), "app", glass2Sett));
		
		ThemeSettings modernSett = ThemeSettingsManager.getAnalogClock_Modern(c);
		list.add(new Theme("Modern", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_ac_modern), "app", modernSett));
		
		ThemeSettings modern2Sett = ThemeSettingsManager.getAnalogClock_Modern2(c);
		list.add(new Theme("Modern 2", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_ac_modern2), "app", modern2Sett));
		
		ThemeSettings jaggedSett = ThemeSettingsManager.getAnalogClock_Jagged(c);
		list.add(new Theme("Jagged", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_ac_jagged), "app", jaggedSett));

		// List positions follow the order of these add calls, so inserting a theme earlier shifts
		// the index of every later entry.
		ThemeSettings dayNightSett = ThemeSettingsManager.getAnalogClock_DayNight(c);
		list.add(new Theme("Day Night", "by Luca Ferrante", c.getResources().getDrawable(R.drawable.theme_ac_daynight), "app", dayNightSett));
		
		// Each call returns a newly built list. Adding to or removing from it does not change what
		// the next call returns.
		return list;
		
	}
	
}
