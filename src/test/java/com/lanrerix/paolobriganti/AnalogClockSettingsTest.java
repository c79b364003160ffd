/*
 * Robolectric tests of Set_05_AnalogClock43 together with its placed widget. They tap rows of the
 * settings list and answer the dialogs those rows open. They then check the stored values through
 * Widgets, the row titles and images, and what the widget view draws or starts. Config registers
 * the WidgetHost shadow, and native graphics mode is used where bitmap pixels are checked. The
 * helpers below open the screen, tap rows, pick swatches and read rows.
 */
package com.lanrerix.paolobriganti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.pb.android.AUI;
import com.pb.objects.Widgets;
import com.pb.weather.WeatherIcons;
import com.pb.weather.WeatherPreferencesManager;
import com.pb.weather.WeatherTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.WidgetHost;

/** Job 7: the analog clock's settings screen (Set_05_AnalogClock43) and what its widget shows */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class AnalogClockSettingsTest {

	final Context c = Device.context();
	final String pref = Widget_05_AnalogClock43.preference;

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aColourBackgroundChosenIsStoredShownAndDrawnOnTheWidget() {
		int id = Device.placeWidget(Widget_05_AnalogClock43.class, R.layout.w_05_analogclock43);
		Activity a = open().get();

		// Row 1 is the background row; item 0 of its dialog opens the colour picker, and swatch 7
		// is expected to store the blue value below.
		tap(a, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "Colour"
		ShadowLooper.idleMainLooper();
		pickColor(7);

		int blue = 0xFF2196F3;
		assertEquals(0, new Widgets(c).get_analogClock_background(c, pref, 1));
		assertEquals(blue, new Widgets(c).get_background_color(c, pref, 0));
		assertEquals(c.getResources().getStringArray(R.array.analogClockBGs)[0], rowTitle(a, 1));
		// The widget image is polled rather than read once, until its bitmap contains a blue
		// pixel.
		assertTrue(Device.waitFor(() -> ElementEditorsTest.hasPixel(widgetImage(id), blue)));
	}

	@Test
	public void theFrameAndTapActionRowsShowWhatTheWidgetUses() {
		IntentFilter alarms = new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS);
		// Installs an app that answers ACTION_SHOW_ALARMS, so the tap-action row and the widget
		// have a clock app to name and open.
		Device.installApp("org.example.clock", "org.example.clock.Alarms", "Alarms", alarms);
		Activity a = open().get();

		// The widget draws frame 1 when none is stored; the preview is 100 dp like the other rows
		assertEquals(c.getResources().getStringArray(R.array.analogClockFrames)[1], rowTitle(a, 2));
		assertEquals(AUI.dpToPx(c, 100), ((BitmapDrawable) rowImage(a, 2)).getBitmap().getWidth());
		// With no tap action stored the widget opens the clock app
		assertEquals("Alarms", rowTitle(a, 3));
		int id = Device.placeWidget(Widget_05_AnalogClock43.class, R.layout.w_05_analogclock43);
		Device.widgetView(id).findViewById(R.id.analogClock43).performClick();
		assertEquals("org.example.clock.Alarms", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAppChosenForTheTapIsStoredShownAndOpenedByTheWidget() {
		Device.installApp("org.example.notes", "org.example.notes.Main", "Notes", Device.launcher());
		ActivityController<Set_05_AnalogClock43> screen = open();

		tap(screen.get(), 3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // "App"
		// Picking App starts an activity for a result. The test answers it with the Intent that
		// ElementEditorsTest.pickApp builds for Notes, then resumes the screen.
		Intent request = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		Intent result = ElementEditorsTest.pickApp(screen, request, "Notes");
		shadowOf(screen.get()).receiveResult(request, Activity.RESULT_OK, result);
		screen.resume();

		// The title is polled because it may change only after the result has been handled.
		assertTrue(Device.waitFor(() -> "Notes".equals(rowTitle(screen.get(), 3))));
		int id = Device.placeWidget(Widget_05_AnalogClock43.class, R.layout.w_05_analogclock43);
		Device.widgetView(id).findViewById(R.id.analogClock43).performClick();
		assertEquals("org.example.notes.Main", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachColourRowStoresItsOwnColourAndTheClockFormatRowNamesTheChosenFormat() {
		Activity a = open().get();

		// Rows 8, 9 and 10 are the hour hand, the minute hand and the clock format. Each colour
		// row gets a different swatch, so a mix-up between them would show.
		tap(a, 8); // hour hand
		pickColor(3);
		tap(a, 9); // minute hand
		pickColor(7);
		tap(a, 10); // clock format
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ShadowLooper.idleMainLooper();

		Widgets w = new Widgets(c);
		assertEquals(0xFFF44336, w.get_hourHand_color(c, pref, 0));
		assertEquals(0xFF2196F3, w.get_minHand_color(c, pref, 0));
		// Item 2 of the format dialog maps to "hh:mm" in SettingsActivity.clockFormat, and the row
		// shows the matching clockFormats entry.
		assertEquals("hh:mm", w.get_digitalClock_format(c, pref, ""));
		assertEquals(c.getResources().getStringArray(R.array.clockFormats)[2], rowTitle(a, 10));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aThemeWithoutThePreviewsWeatherIconShowsTheClockWithTheAppIcon() throws IOException {
		File themes = new File(WeatherIcons.EXTERNAL_STORAGE_THEMES_DIRECTORY);
		themes.mkdirs();
		// Builds a theme zip in the themes folder holding only this one icon file, an 8x8 PNG. The
		// theme therefore passes its check but lacks the icon the preview row needs.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(themes, "partial.zip")))) {
			zip.putNextEntry(new ZipEntry(WeatherIcons.getIconName(6, false))); // the icon that tells a theme works
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip);
		}
		// Saved directly through the preferences manager, as a theme chosen earlier would be.
		WeatherPreferencesManager.setThemePreference(c, new WeatherTheme("Partial", "lanrerix", "partial.zip"));

		Activity a = open().get();

		assertTrue(((ImageView) a.findViewById(R.id.pref_iv)).getDrawable() != null);
		// Row 0 falls back to the app's own icon, 48 px wide, instead of an icon from the zip.
		assertEquals(48, ((BitmapDrawable) rowImage(a, 0)).getBitmap().getWidth()); // the app's icon
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aColourRowShowsItsColourAsACircle() {
		Activity a = open().get();

		Bitmap hourHand = ((BitmapDrawable) rowImage(a, 8)).getBitmap();
		int side = AUI.dpToPx(c, 100);
		assertEquals(side, hourHand.getWidth());
		// The hour-hand row draws white here. The centre and top-edge pixels are inside the
		// circle, while pixel (1,1) is outside it and stays transparent 0.
		assertEquals(0xFFFFFFFF, hourHand.getPixel(side / 2, side / 2));
		assertEquals(0xFFFFFFFF, hourHand.getPixel(side / 2, 1)); // the circle reaches the edge
		assertEquals(0, hourHand.getPixel(1, 1)); // and not the corner
	}

	/** The main screen opens the analog clock's settings; the list is built on a thread */
	private ActivityController<Set_05_AnalogClock43> open() {
		ActivityController<Set_05_AnalogClock43> screen = Robolectric.buildActivity(Set_05_AnalogClock43.class).setup();
		ListView lv = (ListView) screen.get().findViewById(R.id.pref_lv);
		assertTrue(Device.waitFor(() -> lv.getAdapter() != null));
		return screen;
	}

	private static void tap(Activity a, int row) {
		ListView lv = (ListView) a.findViewById(R.id.pref_lv);
		// Passes a freshly built row view and uses the row number as both position and id. Idling
		// the main looper then runs the dialog or work that the click posted.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		ShadowLooper.idleMainLooper();
	}

	/** In the colour picker shown, taps a swatch and OK */
	private static void pickColor(int swatch) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((GridView) d.findViewById(R.id.color_picker_view)).performItemClick(null, swatch, swatch);
		d.findViewById(R.id.pick_dialog_bt_ok).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static View row(Activity a, int row) {
		ListView lv = (ListView) a.findViewById(R.id.pref_lv);
		// A null convertView makes the adapter build a fresh row from current data, so titles and
		// images reflect the latest stored values.
		return lv.getAdapter().getView(row, null, lv);
	}

	private static String rowTitle(Activity a, int row) {
		return ((TextView) row(a, row).findViewById(R.id.lv_item_image_tv_title)).getText().toString();
	}

	private static Drawable rowImage(Activity a, int row) {
		return ((ImageView) row(a, row).findViewById(R.id.lv_item_image_iv_icon)).getDrawable();
	}

	private static Bitmap widgetImage(int id) {
		return ((BitmapDrawable) ((ImageView) Device.widgetView(id).findViewById(R.id.analogClock43)).getDrawable()).getBitmap();
	}
}
