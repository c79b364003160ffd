/*
 * Holds one theme's appearance choices as a mutable bean. It stores a background color, then for
 * each text element (digital clock, day number, day name, month name, year, date, city, weather) a
 * percent, color, font and click string, plus analog clock, circle, hand and big weather icon
 * values. Every field starts as null, and each getter and setter only reads or replaces it, with
 * no validation, copying or defaults. Callers decide what null means and must check for it before
 * unboxing or using a value.
 */
package com.pb.objects;

import com.pb.utilities.Font;

public class ThemeSettings {

	/**
	 * Boxed Integer rather than int, so an unassigned value stays null; unboxing it into an int
	 * while it is still null throws NullPointerException.
	 */
	private Integer background_color = null;

	/**
	 * The format string is stored as given and never checked here, so an invalid pattern only
	 * surfaces wherever it is later applied.
	 */
	private String digitalClock_format = null;
	/**
	 * No range is enforced on percent values, so zero, negative and values above 100 are all
	 * stored unchanged.
	 */
	private Integer digitalClock_percent = null;
	private Integer digitalClock_color = null;
	/**
	 * The Font is held by reference, and Font has setters, so changing that object after passing
	 * it in also changes what this field returns.
	 */
	private Font digitalClock_font = null;
	/**
	 * Click strings are plain text, and this class enforces no set of accepted values; null and an
	 * empty string are kept distinct.
	 */
	private String digitalClock_onClick = null;
	
	/**
	 * The same four-field pattern of percent, color, font and click string repeats for each text
	 * element below; the groups are independent, so setting one never fills another.
	 */
	private Integer dayNumber_percent = null;
	private Integer dayNumber_color = null;
	private Font dayNumber_font = null;
	private String dayNumber_onClick = null;

	private Integer dayName_percent = null;
	private Integer dayName_color = null;
	private Font dayName_font = null;
	private String dayName_onClick = null;
	
	private Integer monthName_percent = null;
	private Integer monthName_color = null;
	private Font monthName_font = null;
	private String monthName_onClick = null;
	
	private Integer year_percent = null;
	private Integer year_color = null;
	private Font year_font = null;
	private String year_onClick = null;
	
	private Integer date_percent = null;
	private Integer date_color = null;
	private Font date_font = null;
	private String date_onClick = null;
	
	private Integer city_percent = null;
	private Integer city_color = null;
	private Font city_font = null;
	private String city_onClick = null;
	
	private Integer weather_percent = null;
	private Integer weather_color = null;
	private Font weather_font = null;
	private String weather_onClick = null;
	
	/**
	 * The analog clock group has no percent or font, only two Integer values and a click string.
	 */
	private Integer analogClock_background = null;
	private Integer analogClock_frame = null;
	private String analogClock_onClick = null;
	
	/**
	 * Six separate colors for circles and hands, each nullable on its own; setting one leaves the
	 * others null.
	 */
	private Integer hourCircle_color = null;
	private Integer minCircle_color = null;
	private Integer bigCircle_color = null;
	private Integer smallCircle_color = null;
	private Integer hourHand_color = null;
	private Integer minHand_color = null;
	
	/**
	 * The icon percent and location string sit side by side but are never linked here, so either
	 * may be set without the other.
	 */
	private Integer weatherBigIcon_percent = null;
	private String bigIconLocation = null;
	
	/**
	 * Getters return the field as it is, so reading an unset value gives null rather than a
	 * fallback.
	 */
	public Integer getBackground_color() {
		return background_color;
	}
	/**
	 * Passing null here returns a previously set value to the unset state.
	 */
	public void setBackground_color(Integer background_color) {
		this.background_color = background_color;
	}
	public String getDigitalClock_format() {
		return digitalClock_format;
	}
	public void setDigitalClock_format(String digitalClock_format) {
		this.digitalClock_format = digitalClock_format;
	}
	public Integer getDigitalClock_percent() {
		return digitalClock_percent;
	}
	public void setDigitalClock_percent(Integer digitalClock_percent) {
		this.digitalClock_percent = digitalClock_percent;
	}
	public Integer getDigitalClock_color() {
		return digitalClock_color;
	}
	public void setDigitalClock_color(Integer digitalClock_color) {
		this.digitalClock_color = digitalClock_color;
	}
	/**
	 * Returns the same Font instance that was stored, not a copy, so edits made through its
	 * setters show up in this settings object.
	 */
	public Font getDigitalClock_font() {
		return digitalClock_font;
	}
	public void setDigitalClock_font(Font digitalClock_font) {
		this.digitalClock_font = digitalClock_font;
	}
	public String getDigitalClock_onClick() {
		return digitalClock_onClick;
	}
	public void setDigitalClock_onClick(String digitalClock_onClick) {
		this.digitalClock_onClick = digitalClock_onClick;
	}
	public Integer getDayNumber_percent() {
		return dayNumber_percent;
	}
	public void setDayNumber_percent(Integer dayNumber_percent) {
		this.dayNumber_percent = dayNumber_percent;
	}
	public Integer getDayNumber_color() {
		return dayNumber_color;
	}
	public void setDayNumber_color(Integer dayNumber_color) {
		this.dayNumber_color = dayNumber_color;
	}
	public Font getDayNumber_font() {
		return dayNumber_font;
	}
	public void setDayNumber_font(Font dayNumber_font) {
		this.dayNumber_font = dayNumber_font;
	}
	public String getDayNumber_onClick() {
		return dayNumber_onClick;
	}
	public void setDayNumber_onClick(String dayNumber_onClick) {
		this.dayNumber_onClick = dayNumber_onClick;
	}
	public Integer getDayName_percent() {
		return dayName_percent;
	}
	public void setDayName_percent(Integer dayName_percent) {
		this.dayName_percent = dayName_percent;
	}
	public Integer getDayName_color() {
		return dayName_color;
	}
	public void setDayName_color(Integer dayName_color) {
		this.dayName_color = dayName_color;
	}
	public Font getDayName_font() {
		return dayName_font;
	}
	public void setDayName_font(Font dayName_font) {
		this.dayName_font = dayName_font;
	}
	public String getDayName_onClick() {
		return dayName_onClick;
	}
	public void setDayName_onClick(String dayName_onClick) {
		this.dayName_onClick = dayName_onClick;
	}
	public Integer getMonthName_percent() {
		return monthName_percent;
	}
	public void setMonthName_percent(Integer monthName_percent) {
		this.monthName_percent = monthName_percent;
	}
	public Integer getMonthName_color() {
		return monthName_color;
	}
	public void setMonthName_color(Integer monthName_color) {
		this.monthName_color = monthName_color;
	}
	public Font getMonthName_font() {
		return monthName_font;
	}
	public void setMonthName_font(Font monthName_font) {
		this.monthName_font = monthName_font;
	}
	public String getMonthName_onClick() {
		return monthName_onClick;
	}
	public void setMonthName_onClick(String monthName_onClick) {
		this.monthName_onClick = monthName_onClick;
	}
	public Integer getYear_percent() {
		return year_percent;
	}
	public void setYear_percent(Integer year_percent) {
		this.year_percent = year_percent;
	}
	public Integer getYear_color() {
		return year_color;
	}
	public void setYear_color(Integer year_color) {
		this.year_color = year_color;
	}
	public Font getYear_font() {
		return year_font;
	}
	public void setYear_font(Font year_font) {
		this.year_font = year_font;
	}
	public String getYear_onClick() {
		return year_onClick;
	}
	public void setYear_onClick(String year_onClick) {
		this.year_onClick = year_onClick;
	}
	public Integer getDate_percent() {
		return date_percent;
	}
	public void setDate_percent(Integer date_percent) {
		this.date_percent = date_percent;
	}
	public Integer getDate_color() {
		return date_color;
	}
	public void setDate_color(Integer date_color) {
		this.date_color = date_color;
	}
	public Font getDate_font() {
		return date_font;
	}
	public void setDate_font(Font date_font) {
		this.date_font = date_font;
	}
	public String getDate_onClick() {
		return date_onClick;
	}
	public void setDate_onClick(String date_onClick) {
		this.date_onClick = date_onClick;
	}
	public Integer getCity_percent() {
		return city_percent;
	}
	public void setCity_percent(Integer city_percent) {
		this.city_percent = city_percent;
	}
	public Integer getCity_color() {
		return city_color;
	}
	public void setCity_color(Integer city_color) {
		this.city_color = city_color;
	}
	public Font getCity_font() {
		return city_font;
	}
	public void setCity_font(Font city_font) {
		this.city_font = city_font;
	}
	public String getCity_onClick() {
		return city_onClick;
	}
	public void setCity_onClick(String city_onClick) {
		this.city_onClick = city_onClick;
	}
	public Integer getWeather_percent() {
		return weather_percent;
	}
	public void setWeather_percent(Integer weather_percent) {
		this.weather_percent = weather_percent;
	}
	public Integer getWeather_color() {
		return weather_color;
	}
	public void setWeather_color(Integer weather_color) {
		this.weather_color = weather_color;
	}
	public Font getWeather_font() {
		return weather_font;
	}
	public void setWeather_font(Font weather_font) {
		this.weather_font = weather_font;
	}
	public String getWeather_onClick() {
		return weather_onClick;
	}
	public void setWeather_onClick(String weather_onClick) {
		this.weather_onClick = weather_onClick;
	}
	public Integer getAnalogClock_background() {
		return analogClock_background;
	}
	public void setAnalogClock_background(Integer analogClock_background) {
		this.analogClock_background = analogClock_background;
	}
	public Integer getAnalogClock_frame() {
		return analogClock_frame;
	}
	public void setAnalogClock_frame(Integer analogClock_frame) {
		this.analogClock_frame = analogClock_frame;
	}
	public String getAnalogClock_onClick() {
		return analogClock_onClick;
	}
	public void setAnalogClock_onClick(String analogClock_onClick) {
		this.analogClock_onClick = analogClock_onClick;
	}
	public Integer getHourCircle_color() {
		return hourCircle_color;
	}
	public void setHourCircle_color(Integer hourCircle_color) {
		this.hourCircle_color = hourCircle_color;
	}
	public Integer getMinCircle_color() {
		return minCircle_color;
	}
	public void setMinCircle_color(Integer minCircle_color) {
		this.minCircle_color = minCircle_color;
	}
	public Integer getBigCircle_color() {
		return bigCircle_color;
	}
	public void setBigCircle_color(Integer bigCircle_color) {
		this.bigCircle_color = bigCircle_color;
	}
	public Integer getSmallCircle_color() {
		return smallCircle_color;
	}
	public void setSmallCircle_color(Integer smallCircle_color) {
		this.smallCircle_color = smallCircle_color;
	}
	public Integer getHourHand_color() {
		return hourHand_color;
	}
	public void setHourHand_color(Integer hourHand_color) {
		this.hourHand_color = hourHand_color;
	}
	public Integer getMinHand_color() {
		return minHand_color;
	}
	public void setMinHand_color(Integer minHand_color) {
		this.minHand_color = minHand_color;
	}
	/**
	 * Like the other percent fields, this accepts any Integer, including null, zero or negative
	 * values.
	 */
	public Integer getWeatherBigIcon_percent() {
		return weatherBigIcon_percent;
	}
	public void setWeatherBigIcon_percent(Integer weatherBigIcon_percent) {
		this.weatherBigIcon_percent = weatherBigIcon_percent;
	}
	public String getBigIconLocation() {
		return bigIconLocation;
	}
	/**
	 * The location string is accepted as it is, including null or empty values.
	 */
	public void setBigIconLocation(String bigIconLocation) {
		this.bigIconLocation = bigIconLocation;
	}
	
	
	
}
