/*
 * Draws a month calendar grid into every placed instance of this widget through RemoteViews and
 * reacts to its own previous, next and reset broadcasts. The browsed month and year live in
 * default SharedPreferences under the keys month and year; the three actions rewrite or clear
 * those keys and then redraw. Every update or draw entry point ends in redrawWidgets, which calls
 * drawWidget for each instance id. The stored resize percent picks the layout: up to 50 shows one
 * or two week rows starting at the current week, above 50 shows six rows of the browsed month with
 * navigation buttons. Day cells open the day's first event, or an insert screen for an all-day
 * event.
 */
package com.lanrerix.paolobriganti;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.pb.android.AUI;
import com.pb.android.CalendarEvent;
import com.pb.android.CalendarEventsManager;
import com.pb.apputils.Utilities;
import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;
import com.pb.utilities.CalendarManager;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

public class Widget_04_Calendar extends WidgetProviderBase
  {
	public static String widgetName = "Widget_04_Calendar";

	/**
	 * Settings key passed to the Widgets object when the calendar percent is stored and read.
	 */
	public static String preference = "Set_04_Calendar";

	public static final String ACTION_PREVIOUS_MONTH = "com.lanrerix.paolobriganti.PREVIOUS_MONTH";
	public static final String ACTION_NEXT_MONTH = "com.lanrerix.paolobriganti.NEXT_MONTH";
	public final static String BROADCAST_UPDATE_CALENDAR = "com.lanrerix.paolobriganti.CALENDAR";
	/**
	 * Fired by tapping the month label; clears the browsed month so the grid returns to the
	 * current one.
	 */
	private static final String ACTION_RESET_MONTH = "com.lanrerix.paolobriganti.RESET_MONTH";

	/**
	 * Keys in the default SharedPreferences; when absent, the current month and year are used.
	 */
	private static final String PREF_YEAR = "year";
	private static final String PREF_MONTH = "month";

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onReceive(Context c, Intent intent)
	  {
		final String action = intent.getAction();

		if (ACTION_PREVIOUS_MONTH.equals(action))
		  {
			final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
			final Calendar cal = Calendar.getInstance();

			// Falls back to the current month when nothing is stored, for example right after a
			// reset.
			int thisMonth = sp.getInt(PREF_MONTH, cal.get(Calendar.MONTH));
			int thisYear = sp.getInt(PREF_YEAR, cal.get(Calendar.YEAR));

			// Pinning the day to 1 stops a lenient Calendar spilling over: on the 31st, setting
			// month to February would otherwise resolve into March.
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.MONTH, thisMonth);
			cal.set(Calendar.YEAR, thisYear);
			// Crosses year boundaries: January (0) of 2024 minus one month gives December (11) of
			// 2023.
			cal.add(Calendar.MONTH, -1);

			// apply() writes the in-memory values at once, so redrawWidgets below already reads
			// the new month.
			sp.edit().putInt(PREF_MONTH, cal.get(Calendar.MONTH)).putInt(PREF_YEAR, cal.get(Calendar.YEAR)).apply();
			redrawWidgets(c);
		  }
		else if (ACTION_NEXT_MONTH.equals(action))
		  {
			final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
			final Calendar cal = Calendar.getInstance();

			int thisMonth = sp.getInt(PREF_MONTH, cal.get(Calendar.MONTH));
			int thisYear = sp.getInt(PREF_YEAR, cal.get(Calendar.YEAR));

			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.MONTH, thisMonth);
			cal.set(Calendar.YEAR, thisYear);
			cal.add(Calendar.MONTH, 1);

			sp.edit().putInt(PREF_MONTH, cal.get(Calendar.MONTH)).putInt(PREF_YEAR, cal.get(Calendar.YEAR)).apply();
			redrawWidgets(c);
		  }
		else if (ACTION_RESET_MONTH.equals(action))
		  {
			// Reset
			final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
			// With both keys gone, drawWidget and the navigation handlers fall back to today's
			// month.
			sp.edit().remove(PREF_MONTH).remove(PREF_YEAR).apply();
			redrawWidgets(c);
		  }
		// Runs for every action, so the base class still handles the standard widget broadcasts.
		super.onReceive(c, intent);
	  }

	@Override
	public void onEnabled(Context c)
	  {
		super.onEnabled(c);
		Utilities.checkStartServices(c);
	  }

	@Override
	public void onUpdate(Context c, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	  {
		super.onUpdate(c, appWidgetManager, appWidgetIds);
		Utilities.checkStartServices(c);
	  }

	public String getName()
	  {
		return widgetName;
	  }

	public String getPreferenceName()
	  {
		return preference;
	  }

	@Override
	public boolean hasWeather()
	  {
		return true;
	  }

	@Override
	public float getDefaultWidth(Context c)
	  {
		return getDimensionInDp(c, R.dimen.w_04_minWidth);
	  }

	@Override
	public float getDefaultHeight(Context c)
	  {
		return getDimensionInDp(c, R.dimen.w_04_minHeight);
	  }

	@Override
	public boolean onResized(Context c, AppWidgetManager appWidgetManager, int[] widgetIds, Bundle newOptions, int percent)
	  {
		// Stores the new percent under this widget's preference key; drawWidget reads it back, so
		// crossing 25, 50 or 75 switches the layout on the redraw below.
		getSettings(c).set_calendar_percent(c, getPreferenceName(), percent);
		Bundle extras = new Bundle();
		extras.putString(WidgetsManager.EXTRA_ACTION, WidgetsManager.ACTION_REDRAW_WIDGETS);
		update(c, appWidgetManager, widgetIds, extras, newOptions);
		return false;
	  }

	public void update(Context c, AppWidgetManager appWidgetManager, int[] appWidgetIds, Bundle extras, Bundle newOptions)
	  {
		draw(c, getSettings(c), appWidgetManager, extras, newOptions);
	  }

	@Override
	public void draw(Context c, Widgets settings, Bundle extras)
	  {
		draw(c, settings, AppWidgetManager.getInstance(c), extras, null);
	  }

	@SuppressWarnings("deprecation")
	@Override
	public void draw(Context c, Widgets settings, AppWidgetManager appWidgetManager, Bundle extras, Bundle newOptions)
	  {
		// Ignores settings, extras and options and redraws every instance, so any entry point
		// gives the same result.
		redrawWidgets(c);
	  }

	private void redrawWidgets(Context c)
	  {
		final AppWidgetManager manager = AppWidgetManager.getInstance(c);
		// Covers every instance of this provider placed on the home screen.
		final int[] widgetIds = manager.getAppWidgetIds(new ComponentName(c, Widget_04_Calendar.class));
		for (final int widgetId : widgetIds)
		  {
			drawWidget(c, widgetId);
		  }
	  }

	private void drawWidget(Context c, int widgetId)
	  {
		// Nothing is drawn while the screen is off; instances keep their last views.
		if (AUI.isScreenOn(c))
		  {
			Widgets settings = getSettings(c);
			if (settings.is_enabled(c, widgetName))
			  {
				final AppWidgetManager manager = AppWidgetManager.getInstance(c);

				final boolean toMonthNameOnly = false;
				final float percent = settings.get_calendar_percent(c, preference);
				// Percent picks the rows: 20 gives 1 row, 40 gives 2 rows, 60 gives a full 6-row
				// month.
				final boolean mini = percent <= 50;
				final int maxRows = (mini ? (percent <= 25 ? 1 : 2) : 6);

				final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
				final boolean isModayFirstDay = sp.getBoolean("pref_w_4_MondayfirstDayOfWeek", true);

				final RemoteViews rv = new RemoteViews(c.getPackageName(), R.layout.w_04_calendar);

				final Calendar cal = Calendar.getInstance();
				final int today = cal.get(Calendar.DAY_OF_YEAR);
				final int todayYear = cal.get(Calendar.YEAR);

				final int thisMonth;
				// Mini mode always shows the current week and ignores the browsed month.
				if (!mini)
				  {
					thisMonth = sp.getInt(PREF_MONTH, cal.get(Calendar.MONTH));
					final int thisYear = sp.getInt(PREF_YEAR, cal.get(Calendar.YEAR));
					cal.set(Calendar.DAY_OF_MONTH, 1);
					cal.set(Calendar.MONTH, thisMonth);
					cal.set(Calendar.YEAR, thisYear);
				  }
				else
				  {
					// In mini mode cal stays on today, so the header shows the current month.
					thisMonth = cal.get(Calendar.MONTH);
				  }

				// Header (month name)
				rv.setTextViewText(R.id.month_label, DateFormat.format(toMonthNameOnly ? "MMM yy" : "MMMM yyyy", cal));

				// Move calendar back to the previous weekStart
				if (!mini)
				  {
					cal.set(Calendar.DAY_OF_MONTH, 1);
					final int monthStartDay = cal.get(Calendar.DAY_OF_WEEK);
					// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). If the 1st is a Wednesday
					// (4), the offset is -3 to reach Sunday, or -2 to reach Monday when Monday
					// comes first; a Sunday goes back 6 days to Monday.
					cal.add(Calendar.DAY_OF_MONTH, -((monthStartDay - (isModayFirstDay ? 2 : 1) + 7) % 7));
				  }
				else
				  {
					// Backs up to the start of the current week: a Friday (6) with Monday first
					// goes back (6 - 2 + 7) % 7 = 4 days.
					final int todayDay = cal.get(Calendar.DAY_OF_WEEK);
					cal.add(Calendar.DAY_OF_MONTH, -((todayDay - (isModayFirstDay ? 2 : 1) + 7) % 7));
				  }

				// Remove old rows
				rv.removeAllViews(R.id.calendar);

				{
					// Header row
					final RemoteViews row = new RemoteViews(c.getPackageName(), R.layout.row_header);
					{
						// The returned array is indexed by DAY_OF_WEEK values 1 to 7, so dat can
						// index it directly.
						final String[] daysOfWeek = DateFormatSymbols.getInstance().getShortWeekdays();
						// Move day of week until weekstart
						final int startField = (isModayFirstDay ? 2 : 1);
						final int endField = startField + 6;
						for (int dat = startField; dat <= endField; dat++)
						  {
							// With Monday first, dat runs 2 to 8 and 8 wraps to 1, placing Sunday
							// at the end of the row.
							final int day = (dat > 7 ? 1 : dat);

							final RemoteViews header = new RemoteViews(c.getPackageName(), R.layout.cell_header);

							header.setTextViewText(android.R.id.text1, daysOfWeek[day]);

							row.addView(R.id.row_container, header);
						  }
					}
					rv.addView(R.id.calendar, row);
				}
				//Weeks

				for (int weekIndex = 0; weekIndex < maxRows; weekIndex++)
				  {
					// Days

					final RemoteViews row = new RemoteViews(c.getPackageName(), R.layout.row_week);
					// Each cell advances cal one day, so rows run on across month ends; six rows
					// give 42 days, enough for any month from any starting weekday.
					for (int dayIndex = 0; dayIndex < 7; dayIndex++)
					  {
						final int year = cal.get(Calendar.YEAR);
						final int month = cal.get(Calendar.MONTH);
						final int day = cal.get(Calendar.DAY_OF_MONTH);

						// Events are looked up in mini mode or at 75 percent and above; a full
						// grid between 51 and 74 percent shows plain day numbers.
						final CEvent event = (!mini && percent < 75 ? null : getCEvent(c, Color.BLACK, year, month, day));

						final boolean isThisMonth = (month == thisMonth);
						final boolean isThisYear = (year == todayYear);
						// Today is highlighted only when the year, the month shown and the day of
						// the year all match the real date.
						final boolean isToday = (isThisYear && isThisMonth && cal.get(Calendar.DAY_OF_YEAR) == today);
						final boolean first = (day == 1);

						int layout = R.layout.cell_day;
						if (isToday)
						  {
							// Today and days of the shown month get distinct layouts, each with an
							// event variant; days of neighbouring months use the plain cell.
							layout = (event != null ? R.layout.cell_today_event_cell : R.layout.cell_today);
						  }
						else if (isThisMonth)
						  {
							layout = (event != null ? R.layout.cell_event_cell : R.layout.cell_day_this_month);
						  }

						final RemoteViews date_cell = new RemoteViews(c.getPackageName(), layout);

						date_cell.setTextViewText(android.R.id.text1, Integer.toString(day));
						if (first)
						  {
							// Labels the 1st of each month with its short name, marking where a
							// neighbouring month starts in the grid.
							date_cell.setTextViewText(R.id.month_label, DateFormat.format("MMM", cal));
						  }

						if (event != null)
						  {
							date_cell.setTextViewText(R.id.et1, event.name);
							if (event.numOthers > 0) date_cell.setTextViewText(R.id.et2, c.getResources().getString(R.string.numOthers, event.numOthers));

							// With an event, the date and both text lines open it; without one,
							// only the date opens the insert screen.
							date_cell.setOnClickPendingIntent(android.R.id.text1, event.pi);
							date_cell.setOnClickPendingIntent(R.id.et1, event.pi);
							date_cell.setOnClickPendingIntent(R.id.et2, event.pi);
						  }
						else
						  {
							date_cell.setOnClickPendingIntent(android.R.id.text1, getCalendarPendingIntent(c, year, month, day));
						  }
						row.addView(R.id.row_container, date_cell);

						cal.add(Calendar.DAY_OF_MONTH, 1);
					  }
					rv.addView(R.id.calendar, row);
				  }

				// Listeners
				rv.setViewVisibility(R.id.prev_month_button, (mini ? View.GONE : View.VISIBLE));
				// All three broadcasts use request code 0; their different actions keep them as
				// separate PendingIntents.
				rv.setOnClickPendingIntent(R.id.prev_month_button, PendingIntent.getBroadcast(c, 0, new Intent(c, Widget_04_Calendar.class).setAction(Widget_04_Calendar.ACTION_PREVIOUS_MONTH),
						PendingIntent.FLAG_UPDATE_CURRENT));

				rv.setViewVisibility(R.id.next_month_button, (mini ? View.GONE : View.VISIBLE));
				rv.setOnClickPendingIntent(R.id.next_month_button, PendingIntent.getBroadcast(c, 0, new Intent(c, Widget_04_Calendar.class).setAction(Widget_04_Calendar.ACTION_NEXT_MONTH),
						PendingIntent.FLAG_UPDATE_CURRENT));

				rv.setOnClickPendingIntent(R.id.month_label, PendingIntent.getBroadcast(c, 0, new Intent(c, Widget_04_Calendar.class).setAction(Widget_04_Calendar.ACTION_RESET_MONTH),
						PendingIntent.FLAG_UPDATE_CURRENT));

				// Hide the month bar when only one week is shown.
				rv.setViewVisibility(R.id.month_bar, (maxRows > 1 ? View.VISIBLE : View.GONE));

				manager.updateAppWidget(widgetId, rv);
			  }
			else
			  {
				// Shown in place of the grid when the widget is not enabled in settings.
				WidgetsManager.showWidgetsError(c, AppWidgetManager.getInstance(c), getClass(), widgetName, R.layout.w_error_vertical);
			  }
		  }
	  }

	/**
	 * Builds an insert intent for an all-day event starting on the given date and lasting one day.
	 * The request code is the date (year, month, day), so that each date of the grid keeps its own.
	 */
	public PendingIntent getCalendarPendingIntent(Context c, int year, int month, int day)
	  {
		Calendar beginTime = Calendar.getInstance();
		// Hour and minute are set to 0; seconds and milliseconds keep their current values.
		beginTime.set(year, month, day, 0, 0);
		final long startMillis = beginTime.getTimeInMillis();
		final long endMillis = startMillis + CalendarManager.DAY_IN_MILLIS;

		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", startMillis);
		intent.putExtra("allDay", true);
		intent.putExtra("endTime", endMillis);
		// Request code example: 2024, March (2), day 5 gives 20240000 + 200 + 5 = 20240205.
		return PendingIntent.getActivity(c, year * 10000 + month * 100 + day, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	  }

	public PendingIntent calendarApp(Context c)
	  {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClassName("com.google.android.calendar", "com.android.calendar.LaunchActivity");

		return PendingIntent.getActivity(c, 0, intent, 0);
	  }

	/**
	 * Returns the first calendar event of the given day, or null if there is none.
	 */
	private CEvent getCEvent(Context c, int defaultColor, int year, int month, int day)
	  {
		Calendar beginTime = Calendar.getInstance();
		beginTime.set(year, month, day, 0, 0);
		final long start = beginTime.getTimeInMillis();
		// The window covers the day up to one minute before the next midnight.
		final long end = start + CalendarManager.DAY_IN_MILLIS - CalendarManager.MINUTE_IN_MILLIS;
		CEvent ce = null;
		ArrayList<CalendarEvent> events = CalendarEventsManager.getCalendarEvents(c, start, end);
		if (events.size() > 0)
		  {
			ce = new CEvent();
			ce.name = events.get(0).getName();
			ce.color = events.get(0).getColor();
			// Three events on a day give the first one's name and numOthers 2, shown as the extra
			// line in the cell.
			ce.numOthers = events.size() - 1;
			if (events.get(0).getIntent() != null)
			  {
				ce.pi = PendingIntent.getActivity(c, day, events.get(0).getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
			  }
			else
			  {
				// Events without their own intent fall back to the insert screen for that date.
				ce.pi = getCalendarPendingIntent(c, year, month, day);
			  }
		  }

		return ce;
	  }

	/**
	 * Summary of a day's first event plus the count of the others, consumed by drawWidget.
	 */
	class CEvent
	  {
		public String name;
		public int color;
		public int numOthers = 0;
		public PendingIntent pi;
	  }
  }
