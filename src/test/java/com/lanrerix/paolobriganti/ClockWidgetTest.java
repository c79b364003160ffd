/*
 * Tests the digital clock widget and provides static helpers for the other widget tests. Widgets
 * are placed through Device and their views are read back from the host. image, shows and
 * showsTime compare rendered bitmaps with ones made by ImageUtils.textUCToBitmap from the same
 * text, font, size and colour, so a match is a pixel match. tap clicks a view, runs the main
 * looper and returns the activity started. systemUpdate and redraw trigger the home screen's
 * update path and the app's redraw path.
 */
package com.lanrerix.paolobriganti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;

import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;
import com.pb.utilities.Font;
import com.pb.utilities.ImageUtils;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.WidgetHost;

/** Job 14: the clock widget; its static helpers serve the other widget tests of this package. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockWidgetTest {

	@Test
	public void showsTheTimeAndTodaysDate() {
		long before = System.currentTimeMillis();
		int id = Device.placeWidget(Widget_01_Clock.class, R.layout.w_01_clock);

		// before is taken ahead of placement so showsTime can accept either minute.
		assertTrue(showsTime(id, R.id.w_01_clock, before, dp(R.dimen.w_01_height_clock)));
		assertTrue(shows(id, R.id.w_01_day_name, today("EEEE"), "Roboto-Light.ttf", dp(R.dimen.w_01_height_day_name)));
		assertTrue(shows(id, R.id.w_01_day_num, today("dd"), "Roboto-Medium.ttf", dp(R.dimen.w_01_height_day_num)));
		assertTrue(shows(id, R.id.w_01_month_name, today("LLLL"), "Roboto-LightItalic.ttf", dp(R.dimen.w_01_height_date)));
		assertTrue(shows(id, R.id.w_01_year, today("yyyy"), "Roboto-LightItalic.ttf", dp(R.dimen.w_01_height_date)));
	}

	@Test
	public void aRedrawReachesOnlyTheNamedWidgetAndNothingIsDrawnWhileTheScreenIsOff() {
		Context c = Device.context();
		// Fresh weather keeps the placed clock and weather widget from starting a refresh that
		// would redraw it with its red background.
		weatherIsFresh();
		int clock = Device.placeWidget(Widget_01_Clock.class, R.layout.w_01_clock);
		int clockW = Device.placeWidget(Widget_03_ClockW.class, R.layout.w_03_clockw);
		Widgets settings = new Widgets(c);
		settings.set_background_color(c, Widget_01_Clock.preference, Color.RED);
		settings.set_background_color(c, Widget_03_ClockW.preference, Color.RED);

		shadowOf((PowerManager) c.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		// While the screen is off, neither the app-wide redraw nor the home screen's update may
		// draw the stored red; the background stays transparent.
		WidgetsManager.updateWidgets(c, WidgetsManager.ACTION_REDRAW_WIDGETS);
		systemUpdate(clock);
		assertEquals(Color.TRANSPARENT, background(clock, R.id.w_01_clock_ll));

		shadowOf((PowerManager) c.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
		// A redraw by name, with the screen on, reaches only the clock; the clock and weather
		// widget stays transparent even though its stored colour is red too.
		WidgetsManager.redrawWidget(c, settings, Widget_01_Clock.widgetName);
		assertTrue(Device.waitFor(() -> background(clock, R.id.w_01_clock_ll) == Color.RED));
		assertEquals(Color.TRANSPARENT, background(clockW, R.id.w_03_ll));
	}

	@Test
	@Config(qualifiers = "+land")
	public void heldInLandscapeTheClockIsDrawnAFifthSmaller() {
		long before = System.currentTimeMillis();
		int id = Device.placeWidget(Widget_01_Clock.class, R.layout.w_01_clock);

		// With the landscape qualifier, the expected text height is the dimension in dp times 0.8.
		assertTrue(showsTime(id, R.id.w_01_clock, before, dp(R.dimen.w_01_height_clock) * 0.8f));
	}

	@Test
	public void removingOneOfTwoClocksLeavesTheOtherShowingTheTime() {
		long before = System.currentTimeMillis();
		int kept = Device.placeWidget(Widget_01_Clock.class, R.layout.w_01_clock);
		int removed = Device.placeWidget(Widget_01_Clock.class, R.layout.w_01_clock);

		// Removing one widget must not disturb the other's time.
		Device.removeWidget(removed);

		assertTrue(showsTime(kept, R.id.w_01_clock, before, dp(R.dimen.w_01_height_clock)));
	}

	// ---- helpers shared by the widget tests

	/** The weather was fetched a moment ago and refreshes hourly: placing a widget starts no refresh */
	static void weatherIsFresh() {
		WeatherPreferencesManager.setUpdateIntervalPreference(Device.context(), "3600000");
		WeatherDataManager.setLastWeatherUpdate(Device.context());
	}

	static float dp(int dimen) {
		return WidgetProviderBase.getDimensionInDp(Device.context(), dimen);
	}

	/** Today's date in the pattern, in capitals as the widgets draw it */
	static String today(String pattern) {
		// Formats and upper-cases in the default locale; "LLLL" gives the standalone month name.
		return new SimpleDateFormat(pattern).format(new Date()).toUpperCase();
	}

	/** The bitmap an image view of the widget shows; null when it shows none */
	static Bitmap image(int widget, int view) {
		ImageView iv = Device.widgetView(widget).findViewById(view);
		// Returns null when the view id is absent or its drawable is not a bitmap.
		return iv != null && iv.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) iv.getDrawable()).getBitmap() : null;
	}

	/** True if the image view shows the text drawn in white, in the asset font (or "nexus") at the size in dp */
	static boolean shows(int widget, int view, String text, String font, float dp) {
		Bitmap shown = image(widget, view);
		// "nexus" selects the special font; any other value is an asset font file name.
		Font f = font.equals("nexus") ? new Font("nexus", "special") : new Font(font, "assets");
		return shown != null && shown.sameAs(ImageUtils.textUCToBitmap(Device.context(), text, f, dp, Color.WHITE));
	}

	/** True if the view shows the 24 h time (default format and font) of a minute from `since` on */
	static boolean showsTime(int widget, int view, long since, float dp) {
		// Tries the minute at since, then the current minute, so a single minute change between
		// placement and the check still passes.
		return shows(widget, view, DateFormat.format("kk:mm", since).toString(), "nexus", dp)
				|| shows(widget, view, DateFormat.format("kk:mm", System.currentTimeMillis()).toString(), "nexus", dp);
	}

	static int background(int widget, int view) {
		// Unlike ClockServiceTest.background, this throws when the view has no background, so
		// callers expect a ColorDrawable even for a transparent background.
		return ((ColorDrawable) Device.widgetView(widget).findViewById(view).getBackground()).getColor();
	}

	/** The user taps a view of the widget; returns the activity the tap started, or null */
	static Intent tap(int widget, int view) {
		return tap(Device.widgetView(widget).findViewById(view));
	}

	/** The user taps a view of a widget; returns the activity it started, if any */
	static Intent tap(View view) {
		view.performClick();
		// Running the main looper lets the click's pending work finish; getNextStartedActivity
		// then removes and returns the oldest started intent, or null if there is none, so each
		// tap sees only its own intent.
		ShadowLooper.idleMainLooper();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * The home screen's own update of a widget (APPWIDGET_UPDATE), handed to its provider alone (a
	 * broadcast here would also reach the other providers, whose filters take the action)
	 */
	static void systemUpdate(int id) {
		Context c = Device.context();
		// Handing the update straight to the widget's own provider, with only its id, keeps the
		// other providers from redrawing.
		shadowOf(AppWidgetManager.getInstance(c)).getAppWidgetProviderFor(id).onReceive(c,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
		ShadowLooper.idleMainLooper();
	}

	/** The settings screens' redraw of every widget */
	static void redraw() {
		// Sends the redraw action for every widget, then runs the main looper; work done off the
		// main thread may still need waitFor.
		WidgetsManager.updateWidgets(Device.context(), WidgetsManager.ACTION_REDRAW_WIDGETS);
		ShadowLooper.idleMainLooper();
	}
}
