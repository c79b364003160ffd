/*
 * Checks that the main screen lists only the widgets that Widgets marks enabled, and that each row
 * opens its widget's screen. The flags are set before the activity is built, and shownList waits
 * for the list to be filled and shown. rows then reads every row as its title and subtitle.
 */
package com.lanrerix.paolobriganti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.objects.Widgets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 1: the main screen lists the enabled widgets and opens each one's options. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void listsTheEnabledWidgetsAndATapOpensThatWidgetsOptions() {
		Context c = Device.context();
		Widgets w = new Widgets(c);
		w.set_enabled(c, Widget_01_Clock.widgetName, true);
		w.set_enabled(c, Widget_02_Weather.widgetName, true);
		// The calendar is turned off outright, so its absence from the list is checked and not
		// just left to a default.
		w.set_enabled(c, Widget_04_Calendar.widgetName, false);

		Activity main = Robolectric.buildActivity(Act_00_Main.class).setup().get();
		ListView list = shownList(main);

		assertEquals(Arrays.asList("Clock / Clock", "Weather / Weather"), rows(list));
		Device.clickRow(list, 0);
		// Row 0 is the clock, so its tap must start Opt_01_Clock.
		assertEquals(Opt_01_Clock.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withEveryWidgetEnabledEachRowOpensItsOwnWidgetsScreen() {
		Context c = Device.context();
		Widgets w = new Widgets(c);
		for (Class<?> widget : Start.WIDGETS) {
			w.set_enabled(c, widget.getSimpleName(), true);
		}

		Activity main = Robolectric.buildActivity(Act_00_Main.class).setup().get();
		ListView list = shownList(main);

		assertEquals(Arrays.asList("Clock / Clock", "Weather clock / Weather clock 4x1", "Weather clock / Weather clock 4x2",
				"Weather clock / Weather clock 4x3", "Weather / Weather", "Calendar / Calendar", "Analog clock / Analog clock 4x3"), rows(list));
		// The screens are listed in row order, which differs from Start.WIDGETS; the weather and
		// calendar rows open Set_ screens, the others Opt_ screens.
		Class<?>[] screens = {Opt_01_Clock.class, Opt_03_ClockW41.class, Opt_03_ClockW42.class, Opt_03_ClockW.class,
				Set_02_Weather.class, Set_04_Calendar.class, Opt_05_AnalogClock43.class};
		for (int i = 0; i < screens.length; i++) {
			Device.clickRow(list, i);
			// getNextStartedActivity takes each start off the queue, so every click is checked
			// against its own intent.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** The widget list once the main screen's worker has filled it and slid it in */
	private static ListView shownList(Activity main) {
		ListView list = main.findViewById(R.id.main_lv_widgets);
		// Both conditions are needed: the adapter is set by the screen's worker, and the list
		// turns visible only once it has slid in.
		assertTrue(Device.waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE));
		return list;
	}

	/** Each row as "title / subtitle" */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.lv_item_image_tv_title)).getText() + " / "
					+ ((TextView) row.findViewById(R.id.lv_item_image_tv_sub_title)).getText());
		}
		return rows;
	}

}
