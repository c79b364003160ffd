/*
 * Drives home-screen resizes by broadcasting an options-changed intent to one provider, then
 * checks the size percentages Widgets stores and how the widgets redraw. resize builds the options
 * bundle and drains the main looper, so the provider has handled the resize before any assertion
 * runs. days and showsWhole read the rendered views back. The last test places every widget Start
 * lists, waits for weather to arrive, lays each one out at its declared size and walks its view
 * tree.
 */
package com.lanrerix.paolobriganti;

import static com.lanrerix.paolobriganti.CalendarWidgetTest.cell;
import static com.lanrerix.paolobriganti.CalendarWidgetTest.text;
import static com.lanrerix.paolobriganti.ClockWidgetTest.dp;
import static com.lanrerix.paolobriganti.ClockWidgetTest.showsTime;
import static com.lanrerix.paolobriganti.ClockWidgetTest.weatherIsFresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.objects.Widgets;
import com.pb.weather.WeatherPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.WidgetHost;

/** Job 19: the user resizes a widget on the home screen */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetResizeTest {

	/** The home screen tells the provider the widget's new size (4 cells wide) */
	static void resize(Class<? extends AppWidgetProvider> provider, int id, int minHeightDp) {
		Context c = Device.context();
		Bundle options = new Bundle();
		// Width is the same 250 dp on every call, so the tests vary only the height.
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeightDp);
		// setComponent makes the broadcast explicit, so only the named provider receives it and
		// the other placed widgets keep their sizes.
		c.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setComponent(new ComponentName(c, provider))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
		// The provider handles the broadcast on the main looper. Idling the looper here makes
		// resize synchronous, so callers can read settings and views right after it returns.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aTallerWidgetKeepsHalfItsGrowthAndIsRedrawnAtThatSize() {
		Context c = Device.context();
		weatherIsFresh();
		int clock = Device.placeWidget(Widget_01_Clock.class, R.layout.w_01_clock);
		int clockW = Device.placeWidget(Widget_03_ClockW.class, R.layout.w_03_clockw);
		// Taken before the resize, so the redrawn clock's time can be checked against a lower
		// bound.
		long before = System.currentTimeMillis();

		resize(Widget_01_Clock.class, clock, 250); // 2 cells high to 4: 200 %, stored as 150 %
		resize(Widget_03_ClockW.class, clockW, 250); // 3 cells to 4: 133 %, stored as 116 %

		Widgets settings = new Widgets(c);
		// Half the growth is kept: 100 + (200 − 100) / 2 = 150. For ClockW, 100 + (133 − 100) / 2
		// = 116.5, and the fraction is dropped to give 116. A delta of 0 demands exact values.
		assertEquals(150, settings.get_dayName_percent(c, Widget_01_Clock.preference), 0);
		assertEquals(100, settings.get_weather_percent(c, Widget_01_Clock.preference), 0); // it shows no weather
		assertEquals(116, settings.get_year_percent(c, Widget_03_ClockW.preference), 0);
		assertEquals(116, settings.get_weather_percent(c, Widget_03_ClockW.preference), 0);
		// The clock must be redrawn at its base height scaled by the stored 150 %, that is
		// w_01_height_clock × 1.5.
		assertTrue(showsTime(clock, R.id.w_01_clock, before, dp(R.dimen.w_01_height_clock) * 1.5f));
	}

	@Test
	public void aShortCalendarShowsTodaysWeekThenTwoWeeksWithoutMonthButtons() {
		int id = Device.placeWidget(Widget_04_Calendar.class, R.layout.w_04_calendar);
		String today = "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		// With room for only one row of days, that row must be the week holding today, and the
		// month bar is gone.
		resize(Widget_04_Calendar.class, id, 40); // 1 cell high of 4
		ViewGroup rows = Device.widgetView(id).findViewById(R.id.calendar);
		assertEquals(2, rows.getChildCount()); // the day names and one week
		assertTrue(days(id, 1).contains(today));
		assertEquals(View.GONE, Device.widgetView(id).findViewById(R.id.month_bar).getVisibility());

		// At two cells a second week appears and the month bar returns, but the next-month button
		// stays hidden. Row 1 is still the week holding today.
		resize(Widget_04_Calendar.class, id, 110); // 2 cells high
		rows = Device.widgetView(id).findViewById(R.id.calendar);
		assertEquals(3, rows.getChildCount());
		assertTrue(days(id, 1).contains(today));
		assertEquals(View.VISIBLE, Device.widgetView(id).findViewById(R.id.month_bar).getVisibility());
		assertEquals(View.GONE, Device.widgetView(id).findViewById(R.id.next_month_button).getVisibility());
	}

	@Test
	public void atTheSizeItsInfoDeclaresEachWidgetShowsEveryPartWhole() {
		// An event, a fixed location and Fahrenheit are set first, so every widget part that needs
		// data has something to draw.
		Device.services();
		Device.addEvent("Team lunch", System.currentTimeMillis(), System.currentTimeMillis() + 3600000);
		Device.locateAt(-33.8688, 151.2093); // Sydney
		WeatherPreferencesManager.setUseCurrentLocationPreference(Device.context(), true);
		WeatherPreferencesManager.setFahrenheitPreference(Device.context(), true);
		int[] ids = new int[Start.WIDGETS.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = Device.placeWidget(Start.WIDGETS[i], Start.LAYOUTS[i]);
		}
		// Weather parts are drawn only once weather arrives. Waiting until the last forecast day
		// of ids[1] and the temperature of ids[3] have images means the checks below see them
		// filled rather than skipping them as empty.
		assertTrue(Device.waitFor(() -> ClockWidgetTest.image(ids[1], R.id.weather_tv_tempMin_day4) != null
				&& ClockWidgetTest.image(ids[3], R.id.w41_03_temp) != null));
		for (int i = 0; i < ids.length; i++) {
			View widget = Device.widgetView(ids[i]);
			// WIDGETS, LAYOUTS and SIZES are parallel arrays indexed by i, so each widget is laid
			// out at its own declared size.
			Start.layOut(widget, Start.SIZES[i]);
			showsWhole(Start.WIDGETS[i].getSimpleName(), widget);
		}
	}

	/** Each image and text the view shows lies whole inside the widget */
	static void showsWhole(String widget, View v) {
		// Hidden views and their children are skipped, as are empty images and texts below, so
		// only content actually shown has to fit.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				showsWhole(widget, ((ViewGroup) v).getChildAt(i));
			}
		} else if (v instanceof ImageView ? ((ImageView) v).getDrawable() != null : ((TextView) v).length() > 0) {
			Rect shown = new Rect();
			String part = widget + " " + v.getResources().getResourceEntryName(v.getId());
			// getGlobalVisibleRect returns false when no part of the view is visible. The resource
			// entry name labels which part failed.
			assertTrue(part, v.getGlobalVisibleRect(shown));
			// Sizes are compared, not positions. The visible rect matches the full width and
			// height only when no ancestor clips the view, so a 100×40 text cut to 100×32 fails.
			assertEquals(part, new Rect(0, 0, v.getWidth(), v.getHeight()), new Rect(0, 0, shown.width(), shown.height()));
		}
	}

	static List<String> days(int widget, int row) {
		List<String> days = new ArrayList<>();
		for (int d = 0; d < 7; d++) {
			// Row 0 holds the day names, so row 1 is the first week. The text1 of each of the 7
			// cells is the day number shown.
			days.add(text(cell(widget, row, d), android.R.id.text1));
		}
		return days;
	}
}
