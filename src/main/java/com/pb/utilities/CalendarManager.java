/*
 * Static helpers that format the current instant or a given one with java.text formatters in the
 * default Locale and time zone. Each call builds a new formatter, so no formatter state is shared
 * between calls or threads.
 */
package com.pb.utilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Day and month names in the user's language (default Locale) and time constants.
 */
public class CalendarManager {

	/**
	 * 60 * 1000 ms. DAY_IN_MILLIS is 24 * 60 * 60 * 1000 = 86,400,000 ms, a fixed-length day that
	 * ignores daylight-saving shifts.
	 */
	public static final long MINUTE_IN_MILLIS = 60000L;
	public static final long DAY_IN_MILLIS = 86400000L;

	/**
	 * Full weekday name of today, e.g. "Monday".
	 */
	public static String getCurrentDayName() {
		return new SimpleDateFormat("EEEE").format(new Date());
	}

	/**
	 * Full month name of today, e.g. "January" (the stand-alone form, not the one inside a date).
	 */
	public static String getCurrentMonthName() {
		return new SimpleDateFormat("LLLL").format(new Date());
	}

	/**
	 * Short date and time of that instant, e.g. "1/31/24 9:05 AM".
	 */
	public static String getDateTimeSimpleFormat(long millis) {
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(millis));
	}

	/**
	 * Full weekday name of that date; month counts from 0 as in Calendar.MONTH.
	 */
	public static String getDayName(int year, int month, int dayOfMonth) {
		// GregorianCalendar is lenient by default, so an out-of-range month or day rolls over; for
		// example, month 12 gives January of the following year.
		return new SimpleDateFormat("EEEE").format(new GregorianCalendar(year, month, dayOfMonth).getTime());
	}
}
