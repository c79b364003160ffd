/*
 * Checks that the first row of the calendar settings screen toggles "Monday first", and that
 * leaving the screen redraws the placed calendar widget from Sunday. The cell helper reads text
 * from the widget's grid, where row 0 holds the short weekday names, so column 0 shows which day
 * leads the week.
 */
package com.lanrerix.paolobriganti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import stubs.WidgetHost;

/** Job 8: the calendar widget's settings screen (Set_04_Calendar) */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class CalendarSettingsTest {

	/**
	 * Short weekday names are indexed by Calendar constants (SUNDAY is 1, MONDAY is 2), in the
	 * default locale, so they match the header row the widget draws.
	 */
	final String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();

	@Test
	public void changingTheFirstDayAndLeavingRedrawsTheCalendarFromThatDay() {
		Device.services();
		int id = Device.placeWidget(Widget_04_Calendar.class, R.layout.w_04_calendar);
		// Before any change Monday leads, which shows the default is Monday first.
		assertEquals(weekdays[Calendar.MONDAY], cell(id, 0, 0));

		ActivityController<Set_04_Calendar> screen = Robolectric.buildActivity(Set_04_Calendar.class).setup();
		ListView lv = screen.get().getListView();
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0); // "Monday first" off
		// Pausing the screen is what triggers the redraw; it arrives later, hence the waitFor
		// below.
		screen.pause();

		assertTrue(Device.waitFor(() -> weekdays[Calendar.SUNDAY].equals(cell(id, 0, 0))));
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// This steps back from the 1st to the Sunday on or before it. For example, if the 1st is a
		// Wednesday (DAY_OF_WEEK 4), it moves 1 - 4 = -3 days, into the previous month; that day's
		// number is what the first cell of row 1 shows.
		first.add(Calendar.DAY_OF_MONTH, 1 - first.get(Calendar.DAY_OF_WEEK));
		assertEquals(String.valueOf(first.get(Calendar.DAY_OF_MONTH)), cell(id, 1, 0));
	}

	/** The text of a cell of the widget's calendar: row 0 is the weekday header */
	private static String cell(int id, int row, int column) {
		ViewGroup rows = (ViewGroup) Device.widgetView(id).findViewById(R.id.calendar);
		View cell = ((ViewGroup) rows.getChildAt(row)).getChildAt(column);
		return ((TextView) cell.findViewById(android.R.id.text1)).getText().toString();
	}
}
