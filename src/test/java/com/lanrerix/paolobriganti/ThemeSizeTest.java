/*
 * Robolectric tests for the option screens of the clock widgets. Each test builds a screen and
 * waits in themes() until its worker has filled the theme list. It then taps a row and presses a
 * button of the AlertDialog that opens, or moves the size bar through drag(). Finally it reads the
 * stored values back through a new Widgets object, keyed by the widget class's preference name.
 * Device supplies the context, row clicks, dialog button presses, polling, and the check that a
 * redraw was sent to the widget class.
 */
package com.lanrerix.paolobriganti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pb.objects.Widgets;
import com.pb.utilities.Font;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 4: theme and size of the clock widgets (Opt_01_Clock; Opt_03_ClockW, _41 and _42 share one
 * path; Opt_05_AnalogClock43 has themes only).
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeSizeTest {

	/**
	 * Default passed to the font getters. If the theme stored no font, getFile() yields "none" and
	 * the expected file name cannot match by accident.
	 */
	static final Font NONE = new Font("none", "none");

	@Test
	public void clockScreenAppliesAChosenThemeAndResizesTheClockButNotTheWeather() {
		Context c = Device.context();
		Activity opt = Robolectric.buildActivity(Opt_01_Clock.class).setup().get();
		// Opt_01_Clock lists 6 rows; row 1 is the theme whose confirmation dialog is titled
		// "Artistic".
		ListView list = themes(opt, 6);

		Device.clickRow(list, 1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Artistic", shadowOf(confirm).getTitle().toString());
		Device.press(confirm, AlertDialog.BUTTON_POSITIVE);
		// The size is set after the theme is confirmed, so the 150 checked below is the size on
		// top of the new theme.
		drag(opt, 150);

		Widgets w = new Widgets(c);
		String p = Widget_01_Clock.preference;
		assertEquals("fonts/earwig factory rg.ttf", w.get_digitalClock_font(c, p, NONE).getFile());
		assertEquals("fonts/crackman.ttf", w.get_monthName_font(c, p, NONE).getFile());
		assertEquals(150f, w.get_digitalClock_percent(c, p), 0);
		assertEquals(150f, w.get_year_percent(c, p), 0);
		// On this screen the weather text keeps 100 % while the clock and year follow the bar to
		// 150 %.
		assertEquals(100f, w.get_weather_percent(c, p), 0);
		assertEquals("150%", ((TextView) opt.findViewById(R.id.tv_percent)).getText().toString());
		// The screen must also have asked Widget_01_Clock to redraw, or the new look would not
		// reach the placed widget.
		assertTrue(Device.redrawSent(Widget_01_Clock.class));
	}

	@Test
	public void clockWeatherScreenResizesTheWeatherWithTheClock() {
		Context c = Device.context();
		Activity opt = Robolectric.buildActivity(Opt_03_ClockW41.class).setup().get();
		themes(opt, 6);

		drag(opt, 80);

		Widgets w = new Widgets(c);
		String p = Widget_03_ClockW41.preference;
		// On the clock-with-weather screen one bar drives clock, weather and big weather icon
		// alike: all read 80 after a drag to 80.
		assertEquals(80f, w.get_digitalClock_percent(c, p), 0);
		assertEquals(80f, w.get_weather_percent(c, p), 0);
		// get_weatherBigIcon_percent returns an int, so it is compared without a float delta.
		assertEquals(80, w.get_weatherBigIcon_percent(c, p));
		assertTrue(Device.redrawSent(Widget_03_ClockW41.class));
	}

	@Test
	public void analogClockScreenAppliesAnAnalogTheme() {
		Context c = Device.context();
		Activity opt = Robolectric.buildActivity(Opt_05_AnalogClock43.class).setup().get();
		// The analog screen lists 7 rows; row 2 is "Modern".
		ListView list = themes(opt, 7);

		Device.clickRow(list, 2);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Modern", shadowOf(confirm).getTitle().toString());
		Device.press(confirm, AlertDialog.BUTTON_POSITIVE);

		Widgets w = new Widgets(c);
		String p = Widget_05_AnalogClock43.preference;
		// The default -1 cannot equal 3, so an unset frame fails the check.
		assertEquals(3, w.get_analogClock_frame(c, p, -1));
		assertEquals(Color.GRAY, w.get_hourCircle_color(c, p, 0));
		assertEquals(Color.BLACK, w.get_background_color(c, p, 0));
		assertTrue(Device.redrawSent(Widget_05_AnalogClock43.class));
	}

	@Test
	public void aThemeKeepsTheStoredSizeCancelKeepsEverythingAndTheLastRowOpensCustomize() {
		Context c = Device.context();
		String p = Widget_03_ClockW.preference;
		Widgets w = new Widgets(c);
		// The size and colour are stored before the screen opens. The bar must start at the stored
		// 120, and a cancelled theme must leave the red clock as it was.
		w.resize(p, Widget_03_ClockW.widgetName, 120, true);
		w.set_digitalClock_color(c, p, Color.RED);
		Activity opt = Robolectric.buildActivity(Opt_03_ClockW.class).setup().get();
		ListView list = themes(opt, 6);
		assertEquals(120, ((SeekBar) opt.findViewById(R.id.sb_percent)).getProgress());

		Device.clickRow(list, 3);
		// The negative button cancels: the red stored above must survive.
		Device.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Color.RED, new Widgets(c).get_digitalClock_color(c, p, 0));
		Device.clickRow(list, 3);
		Device.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.WHITE, new Widgets(c).get_digitalClock_color(c, p, 0));
		// The theme changed the colour to white but the size stays at the stored 120, not a size
		// of its own.
		assertEquals(120f, new Widgets(c).get_digitalClock_percent(c, p), 0);

		// Reset clears the latest dialog, so the assertNull below proves that row 5, the last of
		// 6, opens no dialog at all.
		ShadowAlertDialog.reset();
		Device.clickRow(list, 5);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The last row starts Set_03_ClockW instead of applying a theme.
		assertEquals(Set_03_ClockW.class.getName(), shadowOf(opt).getNextStartedActivity().getComponent().getClassName());
	}

	/** The theme list once the screen's worker has filled it, with the given number of rows */
	private static ListView themes(Activity opt, int rows) {
		ListView list = opt.findViewById(R.id.set_lv);
		// The adapter stays null until the worker has finished; waitFor polls for it and returns
		// false if it times out.
		assertTrue(Device.waitFor(() -> list.getAdapter() != null));
		assertEquals(rows, list.getAdapter().getCount());
		return list;
	}

	/** The user drags the size bar to percent and lets go */
	private static void drag(Activity opt, int percent) {
		SeekBar bar = opt.findViewById(R.id.sb_percent);
		bar.setProgress(percent);
		// setProgress alone only moves the bar. The listener's onStopTrackingTouch is called as
		// when the finger lifts, because the stored size and the "150%" label are checked after
		// that point.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}
}
