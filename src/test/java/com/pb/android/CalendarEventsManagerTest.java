/*
 * Tests how CalendarEventsManager reads the calendar provider: by day, by range and all at once,
 * in start order, and whether each query's cursor is closed. Times are offsets from midnight in a
 * fixed zone, which the before and after methods set and restore. KeepingCursors subclasses the
 * provider to record every cursor it returns.
 */
package com.pb.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanrerix.paolobriganti.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import stubs.CalendarProvider;

/** Job 28: the events of the device's calendar for a day or a range of days */
@RunWith(RobolectricTestRunner.class)
public class CalendarEventsManagerTest {

	/**
	 * DAY is a plain 24 hours. It equals a calendar day unless a clock change falls inside it.
	 */
	static final long HOUR = 3600000, DAY = 24 * HOUR;

	Context c = Device.context();
	/**
	 * Field initialisers run before deviceInParis, so this holds the machine's own zone for
	 * restoreZone to put back.
	 */
	TimeZone deviceZone = TimeZone.getDefault();

	@Before
	public void deviceInParis() {
		// Every midnight below is computed in this zone, so day bounds do not depend on the
		// machine running the tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(deviceZone);
	}

	@Test
	public void theEventsOfADayAreThoseOfThatDayInTheOrderTheyStart() {
		Device.services();
		long today = midnight();
		// Events are added out of order and include ones just before and after today, so one
		// assertion proves both the filtering and the sorting.
		Device.addEvent("Review", today + 15 * HOUR, today + 16 * HOUR);
		Device.addEvent("Team lunch", today + 12 * HOUR, today + 13 * HOUR);
		Device.addEvent("Yesterday's lunch", today - 12 * HOUR, today - 11 * HOUR);
		Device.addEvent("Tomorrow's lunch", today + 36 * HOUR, today + 37 * HOUR);

		// The range ends one minute before the next midnight, so tomorrow's events stay out.
		assertEquals(Arrays.asList("Team lunch", "Review"), titles(CalendarEventsManager.getCalendarEvents(c, today, today + DAY - 60000)));
	}

	@Test
	public void aRangeHasTheEventsOverlappingItAndNoCalendarGivesNoEvents() {
		// Before Device.services there are no events, and the read must return an empty list.
		assertTrue(CalendarEventsManager.getCalendarEvents(c, midnight(), midnight() + DAY).isEmpty());

		Device.services();
		long today = midnight();
		// Trip starts yesterday and ends tomorrow, so it counts for today by overlap and comes
		// first because it starts earliest.
		Device.addEvent("Trip", today - 12 * HOUR, today + 36 * HOUR);
		Device.addEvent("Team lunch", today + 12 * HOUR, today + 13 * HOUR);
		Device.addEvent("Last week", today - 7 * DAY, today - 7 * DAY + HOUR);
		Device.addEvent("Tomorrow's lunch", today + 36 * HOUR, today + 37 * HOUR);

		assertEquals(Arrays.asList("Trip", "Team lunch"), titles(CalendarEventsManager.getCalendarEvents(c, today, today + DAY - 60000)));
		// The wider range picks up all four, still ordered by start.
		assertEquals(Arrays.asList("Last week", "Trip", "Team lunch", "Tomorrow's lunch"),
				titles(CalendarEventsManager.getCalendarEvents(c, today - 7 * DAY, today + 2 * DAY)));
	}

	@Test
	public void allEventsComeInTheOrderTheyStartARepeatingOneWithNoEndAmongThem() {
		Device.services();
		long today = midnight();
		Device.addEvent("Review", today + 15 * HOUR, today + 16 * HOUR);
		ContentValues weekly = new ContentValues();
		weekly.put("title", "Weekly call");
		weekly.put("dtstart", today + 9 * HOUR); // a repeating event has a duration, not an end
		// Inserted straight through the resolver with no dtend, so the reader must handle an event
		// with no end.
		c.getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), weekly);

		assertEquals(Arrays.asList("Weekly call", "Review"), titles(CalendarEventsManager.getAllCalendarEvents(c)));
	}

	@Test
	public void eachReadingClosesItsCursor() {
		// Registers KeepingCursors under the calendar authority, so both reads below go through
		// it.
		Robolectric.setupContentProvider(KeepingCursors.class, "com.android.calendar");
		// The list is static and outlives each test, so it is emptied before counting.
		KeepingCursors.handedOut.clear();
		Device.addEvent("Review", midnight() + 15 * HOUR, midnight() + 16 * HOUR);

		assertEquals(1, CalendarEventsManager.getAllCalendarEvents(c).size());
		assertEquals(1, CalendarEventsManager.getCalendarEvents(c, midnight(), midnight() + DAY).size());

		// One query per read gives two cursors, and both must be closed once the reads have
		// returned.
		assertEquals(2, KeepingCursors.handedOut.size());
		for (Cursor cursor : KeepingCursors.handedOut) {
			assertTrue(cursor.isClosed());
		}
	}

	/** The calendar, keeping the cursors it hands out */
	public static class KeepingCursors extends CalendarProvider {
		static final List<Cursor> handedOut = new ArrayList<Cursor>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Hands back the same cursor the parent returns and keeps a reference to it for the
			// close check.
			Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
			handedOut.add(cursor);
			return cursor;
		}
	}

	/** Today at 00:00 on the device's clock */
	private static long midnight() {
		// Uses the default zone that deviceInParis set. Clearing all four fields gives today's
		// 00:00:00.000.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTimeInMillis();
	}

	private static List<String> titles(List<CalendarEvent> events) {
		List<String> titles = new ArrayList<String>();
		for (CalendarEvent e : events) {
			titles.add(e.getName());
		}
		return titles;
	}
}
