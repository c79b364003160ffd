/*
 * Tests the error view a placed widget shows when its setting is disabled or the app is
 * unlicensed, and what a tap on that view does. Each test places a widget through Device and
 * changes the stored state through Widgets. It then draws the widget, with systemUpdate for one id
 * or redraw for all, reads the text through error and taps through the shared ClockWidgetTest
 * helpers.
 */
package com.lanrerix.paolobriganti;

import static com.lanrerix.paolobriganti.CalendarWidgetTest.text;
import static com.lanrerix.paolobriganti.ClockWidgetTest.image;
import static com.lanrerix.paolobriganti.ClockWidgetTest.redraw;
import static com.lanrerix.paolobriganti.ClockWidgetTest.systemUpdate;
import static com.lanrerix.paolobriganti.ClockWidgetTest.tap;
import static com.lanrerix.paolobriganti.ClockWidgetTest.weatherIsFresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.pb.objects.Widgets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.WidgetHost;

/** Job 20: the error views of a disabled or unlicensed widget */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class WidgetErrorViewTest {

	static String error(int widget) {
		// Reads w_error_tv from the widget's current view, so a test must draw the widget before
		// it calls this.
		return text(Device.widgetView(widget), R.id.w_error_tv);
	}

	@Test
	public void aDisabledWidgetShowsTheErrorAndATapEnablesAndRedrawsIt() {
		Context c = Device.context();
		int id = Device.placeWidget(Widget_01_Clock.class, R.layout.w_01_clock);
		new Widgets(c).set_enabled(c, Widget_01_Clock.widgetName, false); // e.g. a restored backup made before it was placed
		// The disable is stored after placing, so only this update makes the widget draw its error
		// view.
		systemUpdate(id);
		assertEquals(c.getString(R.string.widget_rem_error), error(id));

		tap(id, R.id.w_error_tv);

		// The tap must do two things: the flag check shows it stored the enable, and a non-null
		// clock image shows it redrew.
		assertTrue(new Widgets(c).is_enabled(c, Widget_01_Clock.widgetName));
		assertNotNull(image(id, R.id.w_01_clock));
	}

	@Test
	public void eachErrorTapEnablesItsOwnWidgetOnly() {
		Context c = Device.context();
		weatherIsFresh();
		int clockW41 = Device.placeWidget(Widget_03_ClockW41.class, R.layout.w_03_clockw41);
		int clock = Device.placeWidget(Widget_01_Clock.class, R.layout.w_01_clock);
		Widgets settings = new Widgets(c);
		settings.set_enabled(c, Widget_03_ClockW41.widgetName, false);
		settings.set_enabled(c, Widget_01_Clock.widgetName, false);
		systemUpdate(clockW41);
		systemUpdate(clock);

		// The image error view of ClockW41 is tapped rather than the text. The Clock widget, left
		// disabled, must keep its own error.
		tap(clockW41, R.id.w_error_iv);

		assertTrue(settings.is_enabled(c, Widget_03_ClockW41.widgetName));
		assertNotNull(image(clockW41, R.id.w41_03_clock));
		assertFalse(settings.is_enabled(c, Widget_01_Clock.widgetName));
		assertEquals(c.getString(R.string.widget_rem_error), error(clock));
	}

	@Test
	public void anUnlicensedWidgetSaysSoAndItsTapOpensTheStorePage() {
		Context c = Device.context();
		int id = Device.placeWidget(Widget_01_Clock.class, R.layout.w_01_clock);
		// The license state takes no widget name, so redraw refreshes every placed widget instead
		// of systemUpdate on one id.
		new Widgets(c).set_LicenseState(c, false);
		redraw();
		assertEquals(c.getString(R.string.unlicensed_dialog_body), error(id));

		// tap returns the Intent the view's PendingIntent fired, here a store view for this
		// package.
		Intent store = tap(id, R.id.w_error_tv);

		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.lanrerix.paolobriganti", store.getDataString());
	}
}
