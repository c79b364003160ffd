/*
 * Wraps the library calculator, built once from the location and zone, and steps in only when the
 * library returns null for a date. In that case isPolarDay decides from the latitude and a
 * declination estimate which fallback time timeOfDate builds in the stored time zone.
 */
package com.pb.weather;

import android.location.Location;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Official sunrise and sunset of a place, worked out by the SunriseSunsetCalculator library. Where
 * the sun does not rise or set that day (polar day or night) a time is still returned: polar day
 * runs from the start to the end of the date, polar night is a day of no length at noon.
 */
public class SunriseSunsetCalculator {

	private final com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator calculator;
	private final double latitude;
	private final TimeZone timeZone;

	public SunriseSunsetCalculator(Location location, TimeZone timeZone) {
		this.calculator = new com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator(
				new com.luckycatlabs.sunrisesunset.dto.Location(location.getLatitude(),
						location.getLongitude()), timeZone);
		this.latitude = location.getLatitude();
		this.timeZone = timeZone;
	}

	public Calendar getOfficialSunriseCalendarForDate(Calendar date) {
		Calendar sunrise = calculator.getOfficialSunriseCalendarForDate(date);
		if (sunrise == null) {
			// Polar day gives 00:00:00.000. Polar night gives 12:00, the same instant the sunset
			// method returns, so the sun is up for zero time.
			sunrise = isPolarDay(date) ? timeOfDate(date, 0, 0, 0, 0) : timeOfDate(date, 12, 0, 0, 0);
		}
		return sunrise;
	}

	public Calendar getOfficialSunsetCalendarForDate(Calendar date) {
		Calendar sunset = calculator.getOfficialSunsetCalendarForDate(date);
		if (sunset == null) {
			sunset = isPolarDay(date) ? timeOfDate(date, 23, 59, 59, 999) : timeOfDate(date, 12, 0, 0, 0);
		}
		return sunset;
	}

	/**
	 * With no sunrise or sunset the sun is up all day when it is above the horizon (90°50' from the
	 * zenith) at noon. The sun's declination is the usual approximation from the day of the year.
	 */
	private boolean isPolarDay(Calendar date) {
		// For example, on day 172: 360/365 * 456 = 449.75°, the sine is about 1, and the
		// declination is about 23.44. At latitude 80 the noon zenith angle is 56.56, under 90.833,
		// so polar day; at latitude -80 it is 103.44, so polar night.
		double declination = 23.44 * Math.sin(Math.toRadians(360.0 / 365 * (284 + date.get(Calendar.DAY_OF_YEAR))));
		return Math.abs(latitude - declination) < 90.833;
	}

	// the given time on the calendar date of date, in this calculator's time zone
	private Calendar timeOfDate(Calendar date, int hour, int minute, int second, int millis) {
		Calendar time = Calendar.getInstance(timeZone);
		// clear removes the current time's fields, so no stray minutes or milliseconds remain. The
		// year, month and day are read from date in date's own zone.
		time.clear();
		time.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),
				hour, minute, second);
		time.set(Calendar.MILLISECOND, millis);
		return time;
	}

}
