/*
 * Exercises the calendar widget's grid. An event appears in its day cell and opens the calendar's
 * event URI when tapped. The previous and next buttons change the month label, and tapping the
 * label returns to the current month. A month starting on a Sunday is laid out in both
 * Monday-first and Sunday-first modes. Every day cell opens a new event on its own date, and those
 * dates run consecutively across the grid. The static helpers read the widget's view tree, where
 * row 0 holds day names and each following row is a week.
 */
package com.lanrerix.paolobriganti;

import static com.lanrerix.paolobriganti.ClockWidgetTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import stubs.WidgetHost;

/** Job 17: the calendar widget, its events and its month navigation */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class CalendarWidgetTest {

	@Test
	public void showsAnEventInItsDayCellAndMovesBetweenMonths() {
		Device.services();
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, 15);
		day.set(Calendar.HOUR_OF_DAY, 12); // noon: the widget looks events up by the UTC date
		// The event lasts one hour from noon on the 15th; at noon the UTC date equals the local
		// date for any offset under twelve hours.
		Device.addEvent("Dentist", day.getTimeInMillis(), day.getTimeInMillis() + 3600000);
		int id = Device.placeWidget(Widget_04_Calendar.class, R.layout.w_04_calendar);

		View cell = cellOf(id, "15");
		assertEquals("Dentist", text(cell, R.id.et1));
		cell.findViewById(R.id.et1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("content://com.android.calendar/events/1",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		assertEquals(month(0, "MMMM yyyy"), text(Device.widgetView(id), R.id.month_label));

		tap(id, R.id.next_month_button);
		assertEquals(month(1, "MMMM yyyy"), text(Device.widgetView(id), R.id.month_label));
		// Two taps back from next month land one month before the current one.
		tap(id, R.id.prev_month_button);
		tap(id, R.id.prev_month_button);
		assertEquals(month(-1, "MMMM yyyy"), text(Device.widgetView(id), R.id.month_label));
		// Tapping the label jumps back to the current month from any offset.
		tap(id, R.id.month_label);
		assertEquals(month(0, "MMMM yyyy"), text(Device.widgetView(id), R.id.month_label));
	}

	@Test
	public void aMonthStartingOnASundayShowsItsFirstInTheFirstWeekWhicheverDayComesFirst() {
		Context c = Device.context();
		int id = Device.placeWidget(Widget_04_Calendar.class, R.layout.w_04_calendar);
		// The loop advances the widget one month at a time until month() reports a Sunday 1st,
		// keeping the counter in step with the widget's offset; "Sunday 1" only matches in an
		// English locale.
		int months = 0; // to the next month starting on a Sunday (every year has one)
		while (!month(months, "EEEE d").equals("Sunday 1")) {
			tap(id, R.id.next_month_button);
			months++;
		}
		assertEquals(month(months, "MMMM yyyy"), text(Device.widgetView(id), R.id.month_label));

		// Monday first (the default): the week runs Monday to Sunday the 1st
		assertEquals("Mon", text(cell(id, 0, 0), android.R.id.text1));
		// With Monday first, Sunday is column 6, so a Sunday 1st closes the first week row (row
		// 1).
		assertEquals("1", text(cell(id, 1, 6), android.R.id.text1));

		// Sunday first, set on the widget's settings screen, which redraws the widget
		PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean("pref_w_4_MondayfirstDayOfWeek", false).commit();
		// The preference is written directly and the widget is redrawn by name, as the settings
		// screen does; the redraw arrives later, hence the waitFor.
		WidgetsManager.redrawWidget(c, new Widgets(c), Widget_04_Calendar.widgetName);
		assertTrue(Device.waitFor(() -> "Sun".equals(text(cell(id, 0, 0), android.R.id.text1))));
		assertEquals("1", text(cell(id, 1, 0), android.R.id.text1));
	}

	@Test
	public void eachEmptyDayOfTheGridOpensANewEventOnItsOwnDate() {
		int id = Device.placeWidget(Widget_04_Calendar.class, R.layout.w_04_calendar);
		// previous holds the date of the cell before, across row ends, so the check also covers
		// the wrap from Sunday to Monday.
		Calendar previous = null;
		int rows = ((ViewGroup) Device.widgetView(id).findViewById(R.id.calendar)).getChildCount();
		for (int r = 1; r < rows; r++) {
			for (int d = 0; d < 7; d++) {
				Calendar begin = Calendar.getInstance();
				// Each tap returns the started intent, and its beginTime extra (0 when absent) is
				// the cell's date; if no activity is started, tap returns null and this line
				// throws.
				begin.setTimeInMillis(tap(cell(id, r, d).findViewById(android.R.id.text1)).getLongExtra("beginTime", 0));
				assertEquals(text(cell(id, r, d), android.R.id.text1), Integer.toString(begin.get(Calendar.DAY_OF_MONTH)));
				if (previous != null) {
					previous.add(Calendar.DAY_OF_MONTH, 1); // the day after the cell before
					// Adding one day and comparing DAY_OF_YEAR handles month ends: for example,
					// Jan 31 + 1 gives Feb 1, day 32, on both sides.
					assertEquals(previous.get(Calendar.DAY_OF_YEAR), begin.get(Calendar.DAY_OF_YEAR));
				}
				previous = begin;
			}
		}
	}

	/** The 1st of the month that many months from this one, in the pattern */
	static String month(int months, String pattern) {
		Calendar cal = Calendar.getInstance();
		// Starting from the 1st means adding months never clamps a day such as the 31st, and
		// patterns like "EEEE d" describe the 1st of the target month.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, months);
		return DateFormat.format(pattern, cal).toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A cell of the grid: row 0 holds the day names, then one row a week */
	static View cell(int widget, int row, int column) {
		ViewGroup rows = Device.widgetView(widget).findViewById(R.id.calendar);
		return ((ViewGroup) rows.getChildAt(row)).getChildAt(column);
	}

	/** The day cell with that day number */
	static View cellOf(int widget, String day) {
		ViewGroup rows = Device.widgetView(widget).findViewById(R.id.calendar);
		// The scan starts at row 1 to skip the day names. It returns the first match in grid
		// order, or null when no cell shows that number.
		for (int r = 1; r < rows.getChildCount(); r++) {
			for (int d = 0; d < 7; d++) {
				if (day.equals(text(cell(widget, r, d), android.R.id.text1))) {
					return cell(widget, r, d);
				}
			}
		}
		return null;
	}
}
