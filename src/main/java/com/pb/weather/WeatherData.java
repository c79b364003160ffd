/*
 * Mutable bean with plain setters and getters and no checks. An engine creates one, fills what its
 * feed provides and hands it on, and the widgets read it back. Nothing is derived between fields,
 * so the engine itself must keep night, icon, timeStamp and time consistent.
 */
package com.pb.weather;

/**
 * Current conditions and the forecast days as the weather engines fill them. Temperatures,
 * humidity, wind and time stamp are text the engines have already formatted; icon is an app icon
 * code (see WeatherIcons.getIconName). Every value stays null (0 or false) until it is set.
 */
public class WeatherData {

	private String locationName;
	private String condition;
	private int icon;
	private boolean night;
	private String temp;
	private String humidity;
	private String windspeed;
	private String winddirection;
	private String visibility;
	/**
	 * Display text of the observation time; the raw value in milliseconds is kept separately in
	 * time.
	 */
	private String timeStamp;
	private long time;
	/**
	 * Null until setForecast. The array is stored as given, so later changes the engine makes to
	 * it show through getForecast.
	 */
	private Forecast[] forecast;

	public WeatherData() {

	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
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

	/**
	 * True when the observation falls outside the day's sunrise to sunset.
	 */
	public boolean isNight() {
		return night;
	}

	public void setNight(boolean night) {
		this.night = night;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getWindspeed() {
		return windspeed;
	}

	public void setWindspeed(String windspeed) {
		this.windspeed = windspeed;
	}

	public void setWinddirection(String winddirection) {
		this.winddirection = winddirection;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * Observation time in milliseconds.
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Forecast days in the engine's order, index 0 first.
	 */
	public Forecast[] getForecast() {
		return forecast;
	}

	public void setForecast(Forecast[] forecast) {
		this.forecast = forecast;
	}

}
