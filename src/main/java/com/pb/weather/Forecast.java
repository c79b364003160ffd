/*
 * Mutable bean with a no-argument constructor. An engine creates one per day, fills it through the
 * setters and places it in WeatherData's forecast array. Every field stays null or 0 until set.
 */
package com.pb.weather;

/**
 * One forecast day as the weather engines fill it: day name, condition text, app icon code and
 * the high and low temperatures as already formatted text.
 */
public class Forecast {

	private String day;
	private String condition;
	/**
	 * An app icon code, not a drawable resource id; it is 0 until setIcon is called.
	 */
	private int icon;
	private String tempHigh;
	private String tempLow;

	public Forecast() {

	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTempHigh() {
		return tempHigh;
	}

	public void setTempHigh(String tempHigh) {
		this.tempHigh = tempHigh;
	}

	public String getTempLow() {
		return tempLow;
	}

	public void setTempLow(String tempLow) {
		this.tempLow = tempLow;
	}

}
