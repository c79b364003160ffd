/*
 * Checks the element editors that the customise lists open. Each editor is an activity built with
 * the extras "preference" and "widget". It shows its settings as rows of pref_lv and stores the
 * choices through Widgets or the Pref settings file. A test opens an editor with open, taps a row
 * with tap, answers the dialog that row shows, then reads both the stored value and the row's
 * title. The app-choice tests hand the picker's result back to the editor through pickApp,
 * following the pause, stop, result and resume order a device uses.
 */
package com.lanrerix.paolobriganti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pb.android.App;
import com.pb.objects.Widgets;
import com.pb.utilities.Font;
import com.pb.utilities.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.WidgetHost;

/**
 * Job 6: the element editors (Pref_*) started with the extras "preference" and "widget" by the
 * customise lists: size dialog, colour picker, font list, tap action and clock format.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class ElementEditorsTest {

	/**
	 * The tests share the application context and Widget_03_ClockW's preference key; the
	 * clock-format and colour tests use Widget_01_Clock's key instead.
	 */
	final Context c = Device.context();
	final String pref = Widget_03_ClockW.preference;

	@Test
	public void theSizeDialogStoresThePercentOnOkAndTheRowShowsIt() {
		Activity a = open(Pref_city.class, pref, Widget_03_ClockW.widgetName).get();
		// Before anything is stored, the size row reads 100%.
		assertEquals("100%", rowTitle(a, 0));

		tap(a, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) d.findViewById(R.id.dialog_int_piacker_seekBar)).setProgress(150);
		// With the seek bar at 150, OK stores 150 as the city percent and the row is redrawn as
		// "150%".
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// A delta of 0 makes this an exact match of the stored float.
		assertEquals(150f, new Widgets(c).get_city_percent(c, pref), 0);
		assertEquals("150%", rowTitle(a, 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aColourPickedIsStoredAndTheWidgetRedrawnInIt() {
		// A widget is placed first so the redraw after the colour change has a view to draw into.
		int id = Device.placeWidget(Widget_01_Clock.class, R.layout.w_01_clock);
		Activity a = open(Pref_digitalClock.class, Widget_01_Clock.preference, Widget_01_Clock.widgetName).get();

		tap(a, 2);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		GridView grid = (GridView) d.findViewById(R.id.color_picker_view);
		// Chooses the grid's colour at position 3 and confirms with the dialog's own OK view.
		grid.performItemClick(null, 3, 3);
		d.findViewById(R.id.pick_dialog_bt_ok).performClick();
		ShadowLooper.idleMainLooper();

		int red = 0xFFF44336;
		assertEquals(red, new Widgets(c).get_digitalClock_color(c, Widget_01_Clock.preference, 0));
		// The widget is redrawn off the main thread, so its image is polled until some pixel has
		// exactly the expected colour; native graphics mode makes the bitmap hold real pixels.
		assertTrue(Device.waitFor(() -> hasPixel(widgetImage(id, R.id.w_01_clock), red)));
	}

	@Test
	public void theFontListStoresTheChosenFontAndTheRowShowsItsName() {
		Activity a = open(Pref_city.class, pref, Widget_03_ClockW.widgetName).get();

		tap(a, 2);
		ListView fonts = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The rows are scanned by title until "walshes", so the test doesn't depend on the font's
		// place in the list.
		int row = 0;
		while (!"walshes".equals(((TextView) fonts.getAdapter().getView(row, null, fonts)
				.findViewById(R.id.lv_dialog_item_image_tv_title)).getText().toString())) {
			row++;
		}
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		ShadowLooper.idleMainLooper();

		// Font("none", "none") comes back when nothing is stored; a font from assets carries its
		// path and the type "assets".
		Font stored = new Widgets(c).get_city_font(c, pref, new Font("none", "none"));
		assertEquals("fonts/walshes.ttf", stored.getFile());
		assertEquals("assets", stored.getType());
		assertEquals("walshes", rowTitle(a, 2));
	}

	@Test
	public void choosingAnAppStoresWhatThePickerReturnsAndTheRowShowsItsName() {
		Device.installApp("org.example.notes", "org.example.notes.Main", "Notes", Device.launcher());
		ActivityController<Pref_weather> editor = open(Pref_weather.class, pref, Widget_03_ClockW.widgetName);

		tap(editor.get(), 3);
		// Item 1 of the tap-action dialog is "App", which starts the picker for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // "App"
		Intent request = shadowOf(editor.get()).getNextStartedActivityForResult().intent;
		Intent result = pickApp(editor, request, "Notes");
		shadowOf(editor.get()).receiveResult(request, Activity.RESULT_OK, result);
		// The editor handles the result while paused, and resume redraws its row before the stored
		// string is read.
		editor.resume();
		ShadowLooper.idleMainLooper();

		// The label, package and activity are joined with "-appInfo-".
		assertEquals("Notes-appInfo-org.example.notes-appInfo-org.example.notes.Main",
				storedTapAction());
		assertEquals("Notes", rowTitle(editor.get(), 3));
	}

	@Test
	public void aTapActionIsStoredAsChosenAndAnAppNotPickedLeavesDoNothing() {
		ActivityController<Pref_weather> editor = open(Pref_weather.class, pref, Widget_03_ClockW.widgetName);
		assertEquals(c.getString(R.string.weather), rowTitle(editor.get(), 3));

		tap(editor.get(), 3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5); // "Update weather"
		ShadowLooper.idleMainLooper();
		assertEquals("updateweather", storedTapAction());
		assertEquals(c.getString(R.string.updateWeather), rowTitle(editor.get(), 3));

		tap(editor.get(), 3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // "App"
		Intent request = shadowOf(editor.get()).getNextStartedActivityForResult().intent;
		// The editor is paused around the result as when the picker covers it; a cancelled pick
		// carries no intent.
		editor.pause();
		shadowOf(editor.get()).receiveResult(request, Activity.RESULT_CANCELED, null);
		editor.resume();

		// The cancelled pick replaces the earlier "updateweather" with "doNothing".
		assertEquals("doNothing", storedTapAction());
		assertEquals(c.getString(R.string.doNothing), rowTitle(editor.get(), 3));
	}

	@Test
	public void theClockFormatChosenIsStoredAndKeptWhenAnotherElementChangesLater() {
		String clockPref = Widget_01_Clock.preference;
		ActivityController<Pref_digitalClock> first = open(Pref_digitalClock.class, clockPref, Widget_01_Clock.widgetName);
		tap(first.get(), 0);
		// Item 1 is 12-hour time with AM/PM, stored as the pattern "hh:mm aaa".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 12 h with AM/PM
		ShadowLooper.idleMainLooper();
		assertEquals("hh:mm aaa", new Widgets(c).get_digitalClock_format(c, clockPref, ""));
		// The first editor is torn down so that the second visit starts from what is stored.
		first.pause().stop().destroy();

		// Another visit changes the size only
		Activity second = open(Pref_digitalClock.class, clockPref, Widget_01_Clock.widgetName).get();
		tap(second, 1);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) d.findViewById(R.id.dialog_int_piacker_seekBar)).setProgress(80);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(80f, new Widgets(c).get_digitalClock_percent(c, clockPref), 0);
		// The format stored on the first visit must survive a later save of the size alone.
		assertEquals("hh:mm aaa", new Widgets(c).get_digitalClock_format(c, clockPref, ""));
	}

	@Test
	public void theBigIconsPlaceIsStoredAndShownAndItsLastRowOpensTheWeatherSettings() {
		Activity a = open(Pref_weather_big_icon.class, pref, Widget_03_ClockW.widgetName).get();
		assertEquals(c.getString(R.string.behindwidget), rowTitle(a, 1));

		tap(a, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // in front of the widget
		ShadowLooper.idleMainLooper();
		assertEquals(Widgets.IN_FRONT_OF_WIDGET, new Widgets(c).get_bigIconLocation(c, pref));
		assertEquals(c.getString(R.string.infrontofwidget), rowTitle(a, 1));

		tap(a, 2);
		// Row 2 stores nothing; it starts Set_Weather_01.
		assertEquals(Set_Weather_01.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The customise list opens an editor for one element of one widget */
	private <T extends Activity> ActivityController<T> open(Class<T> editor, String preference, String widget) {
		Intent i = new Intent(c, editor).putExtra("preference", preference).putExtra("widget", widget);
		// setup takes the editor through create, start and resume.
		return Robolectric.buildActivity(editor, i).setup();
	}

	private static void tap(Activity a, int row) {
		ListView lv = (ListView) a.findViewById(R.id.pref_lv);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		// Idling shows any dialog the row opens before the caller reads getLatestAlertDialog.
		ShadowLooper.idleMainLooper();
	}

	private static String rowTitle(Activity a, int row) {
		ListView lv = (ListView) a.findViewById(R.id.pref_lv);
		// A fresh row view is built on each call, so the title reflects the adapter's current
		// data.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.lv_item_normal_title)).getText().toString();
	}

	/**
	 * The picker opens over the editor as the system shows it (the editor stops when the picker
	 * covers the whole screen); the user picks the app by its name and confirms; returns the result.
	 */
	static Intent pickApp(ActivityController<?> editor, Intent request, String name) {
		// The picker is built from the very intent the editor started for a result, so the
		// editor's extras reach it.
		ActivityController<Act_01_SelectApp> picker = Robolectric.buildActivity(Act_01_SelectApp.class, request);
		editor.pause();
		picker.setup();
		// A floating window leaves the editor visible, so the editor is only paused; a full-screen
		// window also stops it.
		if (!picker.get().getWindow().isFloating()) {
			editor.stop();
		}
		assertFalse("the editor is still there to receive the app", editor.get().isFinishing());
		ListView apps = (ListView) picker.get().findViewById(R.id.installedAppListView);
		// The picker fills its list off the main thread, so the adapter is awaited before rows are
		// read.
		assertTrue(Device.waitFor(() -> apps.getAdapter() != null));
		int row = 0;
		while (!name.equals(((App) apps.getAdapter().getItem(row)).getName())) {
			row++;
		}
		apps.performItemClick(null, row, row);
		ShadowLooper.idleMainLooper();
		// The row tap opens a confirm dialog; its positive button finishes the picker with the
		// result returned below.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(picker.get().isFinishing());
		return shadowOf(picker.get()).getResultIntent();
	}

	/** The weather's tap action as stored in the widgets' settings file */
	private String storedTapAction() {
		// The key is the preference followed by "_weather_onClick" in the Widgets.FILE settings;
		// unset gives "".
		return new Pref(c, Widgets.FILE).getValue(pref + "_weather_onClick", "");
	}

	private static Bitmap widgetImage(int id, int view) {
		return ((BitmapDrawable) ((ImageView) Device.widgetView(id).findViewById(view)).getDrawable()).getBitmap();
	}

	static boolean hasPixel(Bitmap b, int color) {
		// Stops at the first exact ARGB match, column by column; an empty bitmap or no match gives
		// false.
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				if (b.getPixel(x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}
}
