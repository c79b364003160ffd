/*
 * Runs the whole app on Robolectric's device in one test and writes PNG images of what it shows.
 * WIDGETS, LAYOUTS and SIZES are parallel arrays: entry i of each describes the same widget, and
 * placing, sizing and saving walk them together. The run sets up the services, a calendar event
 * and a location, opens the main screen and places the widgets. It then fires the app's scheduled
 * alarm and a time tick, brings the main screen back to the front and saves it and every widget.
 */
package com.lanrerix.paolobriganti;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.pb.weather.WeatherPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubs.WidgetHost;

/**
 * Starts the app the way a device does, with Robolectric as the device: the launcher opens the
 * main screen, the home screen places the seven widgets, the clock alarm the app sets starts
 * Srv_Clock and a time tick redraws the widgets. Saves what the screen shows as PNG files under
 * target/start. Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * MainScreenTest also enables these widgets, by their simple names; each index here matches
	 * LAYOUTS and SIZES.
	 */
	@SuppressWarnings("unchecked")
	static final Class<? extends AppWidgetProvider>[] WIDGETS = new Class[] {Widget_01_Clock.class, Widget_02_Weather.class,
			Widget_03_ClockW.class, Widget_03_ClockW41.class, Widget_03_ClockW42.class, Widget_04_Calendar.class,
			Widget_05_AnalogClock43.class};
	static final int[] LAYOUTS = {R.layout.w_01_clock, R.layout.w_02_weather, R.layout.w_03_clockw,
			R.layout.w_03_clockw41, R.layout.w_03_clockw42, R.layout.w_04_calendar, R.layout.w_05_analogclock43};
	static final int[][] SIZES = {{R.dimen.w_01_minWidth, R.dimen.w_01_minHeight}, {R.dimen.w_02_minWidth, R.dimen.w_02_minHeight},
			{R.dimen.w_03_minWidth, R.dimen.w_03_minHeight}, {R.dimen.w41_03_minWidth, R.dimen.w41_03_minHeight},
			{R.dimen.w42_03_minWidth, R.dimen.w42_03_minHeight}, {R.dimen.w_04_minWidth, R.dimen.w_04_minHeight},
			{R.dimen.w_05_minWidth, R.dimen.w_05_minHeight}};

	@Test
	public void start() throws Exception {
		Context c = Device.context();
		File out = new File("target/start");
		out.mkdirs();

		// The outside world: the web services, the calendar with an event today, the device in Paris
		Device.services();
		// The event starts now and lasts 3600000 ms, one hour.
		Device.addEvent("Team lunch", System.currentTimeMillis(), System.currentTimeMillis() + 3600000);
		Device.locateAt(48.8566, 2.3522);
		// The weather is set to follow the current location, so the fix from locateAt is the one
		// it reads.
		WeatherPreferencesManager.setUseCurrentLocationPreference(c, true);

		// The launcher opens the main screen
		ActivityController<Act_00_Main> main = Robolectric.buildActivity(Act_00_Main.class).setup();

		// The home screen places each widget
		int[] ids = new int[WIDGETS.length];
		for (int i = 0; i < WIDGETS.length; i++) {
			// Each widget is placed in turn: its provider is enabled if first, the widget is
			// created and updated.
			ids[i] = Device.placeWidget(WIDGETS[i], LAYOUTS[i]);
		}

		// The alarm the app set starts the clock service; a time tick reaches its receiver, which
		// redraws the widgets and refreshes the weather
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		// The app's scheduled alarm is fired by sending its PendingIntent; idling records the
		// service start before startRequestedService reads it.
		shadowOf(am).getNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();
		Device.startRequestedService();
		c.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// A condition that never holds runs the main looper for the full 15 s, giving the app's
		// threads time to post their results.
		Device.waitFor(() -> false);

		// Back from the home screen, the main screen lists the widgets placed there
		main.pause().stop().restart().start().resume();
		Device.waitFor(() -> main.get().findViewById(R.id.main_lv_widgets).getVisibility() == View.VISIBLE);

		save(main.get().getWindow().getDecorView(), new File(out, "Act_00_Main.png"));
		for (int i = 0; i < WIDGETS.length; i++) {
			View widget = Device.widgetView(ids[i]);
			// Drawing uses the view's laid-out size, so each widget is laid out at its SIZES entry
			// first.
			layOut(widget, SIZES[i]);
			save(widget, new File(out, WIDGETS[i].getSimpleName() + ".png"));
		}
		System.out.println("The main screen and the seven widgets are saved in " + out.getAbsolutePath());
	}

	/** Lays a widget's view out at the size its info declares: {width dimen, height dimen} */
	static void layOut(View v, int[] size) {
		// size[0] and size[1] are dimen resource ids, turned into pixels for the current density.
		int width = v.getResources().getDimensionPixelSize(size[0]);
		int height = v.getResources().getDimensionPixelSize(size[1]);
		// EXACTLY specs force that size whatever the layout asks for.
		v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, width, height);
	}

	/** Draws a view as laid out into a PNG file, its animations done */
	static void save(View v, File file) throws Exception {
		settle(v);
		// The view must be laid out first, since createBitmap rejects a width or height of zero.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		// The fill goes down first, so transparent parts of the view show over a fixed colour.
		b.eraseColor(0xff37474f);
		v.draw(new Canvas(b));
		try (FileOutputStream os = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}

	/** Ends the view animations, which only a real screen's frames would run to their end */
	static void settle(View v) {
		// Clears each view's own animation, then its children's, depth first.
		v.clearAnimation();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				settle(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
