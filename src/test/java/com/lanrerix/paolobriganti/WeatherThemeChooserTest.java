/*
 * Robolectric tests for Set_Weather_ThemeChooser, which shows each theme as a page of a ViewPager,
 * ending with an other-themes page. open() and loaded() wait until the pager has an adapter and no
 * ProgressDialog is showing, since themes load on a thread. page() finds a page's fragment by the
 * tag FragmentPagerAdapter gives it. The WidgetHost shadow lets a placed weather widget receive
 * the broadcast that applying a theme sends.
 */
package com.lanrerix.paolobriganti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.objects.WidgetsManager;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferencesManager;
import com.pb.weather.WeatherTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.WidgetHost;

/** Job 12: the weather icon themes (Set_Weather_ThemeChooser); the other-themes page draws text icons */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherThemeChooserTest {

	/**
	 * Shared by every test.
	 */
	private final Context c = Device.context();

	@Test
	public void applyingAThemeStoresItAndUpdatesTheWeatherWidget() {
		WeatherPreferencesManager.setUpdateIntervalPreference(c, "3600000");
		// The widget is placed after this, so it starts no refresh broadcast of its own that could
		// be mistaken for the update checked below.
		WeatherDataManager.setLastWeatherUpdate(c); // fresh weather: the widget starts no refresh of its own
		Device.placeWidget(Widget_02_Weather.class, R.layout.w_02_weather);
		FragmentActivity a = open();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		pager.setCurrentItem(2);
		// Idling the main looper lets the pager create the page 2 fragment before it is looked up.
		ShadowLooper.idleMainLooper();
		View page = page(a, 2);
		assertEquals("Sticker Weather", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		assertNotNull(((ImageView) page.findViewById(R.id.iv_preview)).getDrawable());
		Application app = (Application) c;
		// Only broadcasts sent after this point, by the apply button, are examined below.
		shadowOf(app).clearBroadcastIntents();

		page.findViewById(R.id.bt_apply).performClick();

		// The stored theme must equal one with this name, type and file.
		assertEquals(new WeatherTheme("Sticker Weather", "asset", "StickerWeather"), WeatherPreferencesManager.getPreferences(c).getTheme());
		boolean widgetUpdated = false;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			// Seeks an explicit broadcast to Widget_02_Weather whose EXTRA_ACTION is
			// ACTION_WEATHER_UPDATED; the |= keeps the flag true once any intent matches.
			widgetUpdated |= i.getComponent() != null && i.getComponent().getClassName().equals(Widget_02_Weather.class.getName())
					&& WidgetsManager.ACTION_WEATHER_UPDATED.equals(i.getStringExtra(WidgetsManager.EXTRA_ACTION));
		}
		assertTrue(widgetUpdated);
	}

	@Test
	public void theChooserOpensOnTheSavedThemesPage() {
		WeatherPreferencesManager.setThemePreference(c, new WeatherTheme("Ultimate Gnome", "asset", "UltimateGnome"));

		FragmentActivity a = open();

		// The chooser opens on the page of the saved theme, which is page 3 for Ultimate Gnome.
		assertEquals(3, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		View page = page(a, 3);
		assertEquals("Ultimate Gnome", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("Diamond placeholder icons\nday and night", ((TextView) page.findViewById(R.id.tv_description)).getText().toString());
	}

	@Test
	public void aSavedThemeThatCanNoLongerDrawIsExplainedAndLeadsToTheOtherThemesPage() {
		// A saved theme of type "lanrerix" pointing to a zip file that does not exist.
		WeatherPreferencesManager.setThemePreference(c, new WeatherTheme("Old zip theme", "lanrerix", "deleted.zip"));

		FragmentActivity a = open();

		AlertDialog explained = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Old zip theme", shadowOf(explained).getTitle().toString());
		assertEquals(c.getString(R.string.oldThemesInfo), shadowOf(explained).getMessage().toString());
		// While the dialog is open the stored theme is already replaced by the built-in
		// LollipaxWeather one.
		assertEquals("LollipaxWeather", WeatherPreferencesManager.getPreferences(c).getTheme().getFile()); // drawn with the built-in one meanwhile

		explained.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Lets the pager move to the page the negative button chose.
		ShadowLooper.idleMainLooper();

		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// The negative button leads to the last page, the other-themes page.
		assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
		ListView others = (ListView) page(a, pager.getCurrentItem()).findViewById(R.id.lv_other_themes);
		assertEquals(4, others.getAdapter().getCount());
		// Row 1 of the 4 other-themes rows opens a store search.
		shadowOf(others).performItemClick(1); // find themes
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("market://search?q="));
	}

	@Test
	public void turningTheDeviceKeepsTheChooserOpenOnItsThemes() {
		WeatherPreferencesManager.setThemePreference(c, new WeatherTheme("Ultimate Gnome", "asset", "UltimateGnome"));
		ActivityController<Set_Weather_ThemeChooser> screen = Robolectric.buildActivity(Set_Weather_ThemeChooser.class).setup();
		loaded(screen.get());

		// Recreate destroys and rebuilds the activity as on a device rotation.
		screen.recreate();

		FragmentActivity a = screen.get();
		// The rebuilt chooser must stay open and reload its pages, including the saved theme's
		// page 3.
		assertFalse(a.isFinishing());
		loaded(a);
		assertEquals("Ultimate Gnome", ((TextView) page(a, 3).findViewById(R.id.tv_title)).getText().toString());
	}

	/** Opens the chooser and waits until its themes are loaded into the pager */
	private static FragmentActivity open() {
		FragmentActivity a = Robolectric.buildActivity(Set_Weather_ThemeChooser.class).setup().get();
		loaded(a);
		return a;
	}

	private static void loaded(FragmentActivity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// Both conditions matter: the adapter is set before loading ends, and the ProgressDialog
		// shows while the themes are read.
		assertTrue(Device.waitFor(() -> pager.getAdapter() != null && ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof ProgressDialog && d.isShowing())));
	}

	/** The view of the pager's page at position (FragmentPagerAdapter tags its fragments so) */
	private static View page(FragmentActivity a, int position) {
		// FragmentPagerAdapter tags each fragment "android:switcher:" + pager id + ":" + position.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}
}
