/*
 * Drives the clock service path. Placing a clock widget schedules an alarm; firing that alarm's
 * pending intent makes the system start Srv_Clock. Later time-tick and screen-on broadcasts then
 * redraw the widgets. A background colour stored after the first draw only shows up after a new
 * draw, so it serves as the marker of a redraw. Before each test the weather is marked fresh so
 * that no tick starts a refresh.
 */
package com.lanrerix.paolobriganti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.PowerManager;

import com.pb.objects.Widgets;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import stubs.WidgetHost;

/** Job 22: the clock alarm starts Srv_Clock, whose broadcasts redraw the widgets on the home screen */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class ClockServiceTest {

	/**
	 * This colour is used only as a redraw marker; it only needs to differ from 0, which
	 * background() returns for a view with no colour background.
	 */
	static final int BLUE = 0xff1565c0;

	Context c = Device.context();

	@Before
	public void freshWeather() {
		// the weather counts as fresh, so no tick starts a refresh in the background
		WeatherPreferencesManager.setUpdateIntervalPreference(c, "3600000");
		WeatherDataManager.setLastWeatherUpdate(c);
	}

	@Test
	public void theAlarmStartsTheClockServiceAndATimeTickRedrawsTheClockWidget() throws Exception {
		int clock = Device.placeWidget(Widget_01_Clock.class, R.layout.w_01_clock);
		startClockServiceByItsAlarm();
		// The colour is stored after the widget is first drawn, so it appears only if the tick
		// causes a new draw.
		new Widgets(c).set_background_color(c, Widget_01_Clock.preference, BLUE);

		c.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();

		assertEquals(BLUE, background(clock, R.id.w_01_clock_ll));
	}

	@Test
	public void ticksWhileTheScreenIsOffAreSkippedScreenOnRedrawsAndOnlyWeatherRedrawsTheWeatherWidget() throws Exception {
		int clock = Device.placeWidget(Widget_01_Clock.class, R.layout.w_01_clock);
		int weather = Device.placeWidget(Widget_02_Weather.class, R.layout.w_02_weather);
		startClockServiceByItsAlarm();
		Widgets settings = new Widgets(c);
		settings.set_background_color(c, Widget_01_Clock.preference, BLUE);
		settings.set_background_color(c, Widget_02_Weather.preference, BLUE);
		PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);

		shadowOf(pm).setIsInteractive(false);
		c.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();
		// 0 means the view still has no colour background: the tick while the screen was off drew
		// nothing.
		assertEquals(0, background(clock, R.id.w_01_clock_ll));

		shadowOf(pm).setIsInteractive(true);
		c.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ShadowLooper.idleMainLooper();
		assertEquals(BLUE, background(clock, R.id.w_01_clock_ll));
		// The screen-on redraw leaves the weather widget without its stored colour.
		assertEquals(0, background(weather, R.id.weather_ll_background));
	}

	@Test
	public void theAlarmIsSetOnlyWhileTheClockServiceIsNotRunning() {
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(c, Srv_Clock.class);
		// Reporting Srv_Clock as running makes placing the clock schedule no alarm.
		shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

		Device.placeWidget(Widget_01_Clock.class, R.layout.w_01_clock);
		assertNull(shadowOf(am).getNextScheduledAlarm());

		// With the running-services list cleared, the service looks stopped, and placing the
		// analog clock schedules the alarm.
		shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
		Device.placeWidget(Widget_05_AnalogClock43.class, R.layout.w_05_analogclock43);
		assertNotNull(shadowOf(am).getNextScheduledAlarm());
	}

	/** The alarm the widget set goes off: Srv_Clock_Receiver asks for Srv_Clock, which the system starts */
	private void startClockServiceByItsAlarm() throws Exception {
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		// This fires the pending intent of the alarm the widget set; if no alarm was scheduled,
		// this line throws a NullPointerException.
		shadowOf(am).getNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();
		// The service the receiver asked the system to start must be a Srv_Clock.
		assertEquals(Srv_Clock.class, Device.startRequestedService().getClass());
	}

	private int background(int widget, int view) {
		ColorDrawable d = (ColorDrawable) Device.widgetView(widget).findViewById(view).getBackground();
		// A view with no background yields 0 instead of throwing; a background that is not a
		// ColorDrawable would throw ClassCastException.
		return d == null ? 0 : d.getColor();
	}
}
