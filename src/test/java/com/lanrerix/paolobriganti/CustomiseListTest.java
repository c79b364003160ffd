/*
 * Exercises the customise lists. opensEditors builds a settings screen, waits for its adapter,
 * checks the row count and the title of row 1, then taps each row from row 1 on. Each tap must
 * start the matching editor, carrying the widget's preference name and widget name. The background
 * test shows that a picked colour is stored only on OK and only while the list is resumed, under
 * this widget's preference alone, and that a redraw of that widget follows.
 */
package com.lanrerix.paolobriganti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.objects.Widgets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 5: the customise lists open the element editor of each row for their own widget
 * (Set_03_ClockW, _41 and _42 share one path), and their first row picks the background colour.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomiseListTest {

	@Test
	public void clockListOpensEachElementsEditorForTheClockWidget() {
		// Five editors, so six rows counting the background row 0.
		opensEditors(Set_01_Clock.class, Widget_01_Clock.preference, Widget_01_Clock.widgetName, "Digital clock", Pref_digitalClock.class,
				Pref_dayNumber.class, Pref_dayName.class, Pref_monthName.class, Pref_year.class);
	}

	@Test
	public void weatherListOpensEachElementsEditorForTheWeatherWidget() {
		opensEditors(Set_02_Weather.class, Widget_02_Weather.preference, Widget_02_Weather.widgetName, "City", Pref_city.class,
				Pref_weather.class);
	}

	@Test
	public void clockWeatherListOpensEachElementsEditorForItsWidget() {
		opensEditors(Set_03_ClockW.class, Widget_03_ClockW.preference, Widget_03_ClockW.widgetName, "City", Pref_city.class,
				Pref_digitalClock.class, Pref_dayNumber.class, Pref_dayName.class, Pref_monthName.class, Pref_year.class,
				Pref_weather.class, Pref_weather_big_icon.class);
	}

	@Test
	public void theBackgroundRowStoresThePickedColourForThisWidgetOnlyOnOkAndOnlyWhileShown() {
		Context c = Device.context();
		Widgets w = new Widgets(c);
		w.set_background_color(c, Widget_02_Weather.preference, Color.RED);
		w.set_background_color(c, Widget_01_Clock.preference, Color.BLUE);
		ActivityController<Set_02_Weather> screen = Robolectric.buildActivity(Set_02_Weather.class).setup();
		ListView list = rows(screen.get(), 3);
		// R.array.colors holds colour strings read with Color.parseColor; index 4 is the swatch
		// tapped below.
		String[] colors = c.getResources().getStringArray(R.array.colors);

		// An editor opened over the list announces its own change: the paused list stores nothing
		screen.pause();
		// This broadcast, sent while the list is paused, must not overwrite the stored red.
		c.sendBroadcast(new Intent("com.pb.utilities.SettingsActivity.SETTINGS_CHANGED"));
		ShadowLooper.idleMainLooper();
		screen.resume();
		// A colour tapped, then the picker closed without OK
		Device.clickRow(list, 0);
		pickSwatch(4).dismiss();
		ShadowLooper.idleMainLooper();
		// A new Widgets instance reads the stored value, which is still red.
		assertEquals(Color.RED, new Widgets(c).get_background_color(c, Widget_02_Weather.preference, 0));

		Device.clickRow(list, 0);
		pickSwatch(4).findViewById(R.id.pick_dialog_bt_ok).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(Color.parseColor(colors[4]), new Widgets(c).get_background_color(c, Widget_02_Weather.preference, 0));
		// The clock's blue is untouched, so the colour is stored under the weather widget's
		// preference only.
		assertEquals(Color.BLUE, new Widgets(c).get_background_color(c, Widget_01_Clock.preference, 0));
		assertTrue(Device.redrawSent(Widget_02_Weather.class));
	}

	/**
	 * Opens the screen, checks the title of row 1, and taps rows 1 on: each opens its editor with
	 * the widget's preference name and widget name.
	 */
	private static void opensEditors(Class<? extends Activity> screen, String preference, String widget, String row1, Class<?>... editors) {
		Activity set = Robolectric.buildActivity(screen).setup().get();
		// editors.length + 1 rows: row 0 is the background row, then one row per editor, in order.
		ListView list = rows(set, editors.length + 1);
		assertEquals(row1, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.lv_item_image_tv_title)).getText());

		for (int i = 0; i < editors.length; i++) {
			Device.clickRow(list, i + 1);
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent from its own row.
			Intent editor = shadowOf(set).getNextStartedActivity();
			assertEquals(editors[i].getName(), editor.getComponent().getClassName());
			assertEquals(preference, editor.getStringExtra("preference"));
			assertEquals(widget, editor.getStringExtra("widget"));
		}
	}

	/** In the colour picker that is showing, taps the swatch at that position; returns the dialog */
	private static AlertDialog pickSwatch(int position) {
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		GridView grid = picker.findViewById(R.id.color_picker_view);
		// The click passes no view, with the same index as both position and id.
		grid.performItemClick(null, position, position);
		return picker;
	}

	private static ListView rows(Activity set, int count) {
		ListView list = set.findViewById(R.id.set_lv);
		// The adapter may be set after setup, so the test waits for it before counting rows.
		assertTrue(Device.waitFor(() -> list.getAdapter() != null));
		assertEquals(count, list.getAdapter().getCount());
		return list;
	}

}
