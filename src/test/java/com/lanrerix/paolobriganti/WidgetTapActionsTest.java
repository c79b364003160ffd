/*
 * Tests the actions a widget element runs when tapped: speaking the date, time or weather,
 * refreshing weather, opening an installed app, and opening app screens or the calendar. Each test
 * stores an action code in Widgets for one element and redraws, so the element's PendingIntent is
 * rebuilt, then taps it. tap returns the fired Intent or null, and spoken reads what the speech
 * engine was given.
 */
package com.lanrerix.paolobriganti;

import static com.lanrerix.paolobriganti.ClockWidgetTest.dp;
import static com.lanrerix.paolobriganti.ClockWidgetTest.redraw;
import static com.lanrerix.paolobriganti.ClockWidgetTest.shows;
import static com.lanrerix.paolobriganti.ClockWidgetTest.tap;
import static com.lanrerix.paolobriganti.ClockWidgetTest.weatherIsFresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import com.pb.objects.Widgets;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubs.WidgetHost;

/**
 * Job 21: tap actions. Each is set through Widgets as the element editors set it, the widget is
 * redrawn, and the user taps the view, which fires the PendingIntent it holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTapActionsTest {

	/**
	 * The clock widget's preference key, under which every set_*_onClick call here stores its
	 * action.
	 */
	static final String CLOCK = Widget_01_Clock.preference;

	/** What the speech engine said once it got ready; null when nothing was to be said */
	static String spoken() {
		// Only the last engine created is looked at. If none was ever created, nothing was said.
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		if (tts == null) {
			return null;
		}
		// Firing onInit with SUCCESS by hand lets the engine speak what it was handed before the
		// last spoken text is read.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return shadowOf(tts).getLastSpokenText();
	}

	@Test
	public void aDayNameSetToSpeakTheDateSaysTodaysDate() {
		Context c = Device.context();
		int id = Device.placeWidget(Widget_01_Clock.class, R.layout.w_01_clock);
		new Widgets(c).set_dayName_onClick(c, CLOCK, Widgets.ACTION_TTS_DATE);
		redraw();

		tap(id, R.id.w_01_day_name);

		// The expected text is today's date in the default locale: weekday, day number, month name
		// and year.
		assertEquals(new java.text.SimpleDateFormat("EEEE d LLLL yyyy").format(new java.util.Date()), spoken());
	}

	@Test
	public void speechTapsSayTheTimeAndTheSavedWeatherOnlyOnceThereIsWeather() {
		Context c = Device.context();
		Device.services();
		Device.locateAt(35.6762, 139.6503); // Tokyo: showers
		WeatherPreferencesManager.setUseCurrentLocationPreference(c, true);
		int id = Device.placeWidget(Widget_01_Clock.class, R.layout.w_01_clock);
		Widgets settings = new Widgets(c);
		settings.set_monthName_onClick(c, CLOCK, Widgets.ACTION_TTS_WEATHER);
		settings.set_digitalClock_onClick(c, CLOCK, Widgets.ACTION_TTS_TIME);
		redraw();

		tap(id, R.id.w_01_month_name);
		// No weather has been fetched yet, so the weather tap creates no engine and says nothing.
		assertNull(spoken());

		// The fetch for the located place saves weather, after which the same tap speaks its
		// condition.
		WeatherDataManager.update(c);
		tap(id, R.id.w_01_month_name);
		assertEquals("Showers", spoken());

		// The minute can roll over during the tap, so the spoken time is accepted if it matches
		// either bound.
		Calendar before = Calendar.getInstance();
		tap(id, R.id.w_01_clock);
		String said = spoken();
		Calendar now = Calendar.getInstance();
		assertTrue(said, said.equals(time(c, before)) || said.equals(time(c, now)));
	}

	static String time(Context c, Calendar cal) {
		// Builds the phrase from string resources, with the hour on the 24-hour clock and the
		// minute unpadded. For 9:05 that is speechHour, 9, and, 5, minutes, joined by spaces.
		return c.getString(R.string.speechHour) + " " + cal.get(Calendar.HOUR_OF_DAY) + " " + c.getString(R.string.and) + " "
				+ cal.get(Calendar.MINUTE) + " " + c.getString(R.string.minutes);
	}

	@Test
	public void theRefreshButtonOfAWidgetWithoutWeatherVibratesSaysSoAndFetchesTheWeather() {
		Context c = Device.context();
		Device.services();
		Device.locateAt(41.9028, 12.4964); // Rome
		WeatherPreferencesManager.setUseCurrentLocationPreference(c, true);
		weatherIsFresh();
		int id = Device.placeWidget(Widget_02_Weather.class, R.layout.w_02_weather);

		// The weather image is tapped while the widget still has no weather.
		tap(id, R.id.weather_iv_image_current);

		// The refresh must give a 50 ms vibration and the in-progress toast. waitFor then polls
		// until the address line shows the fetched city in upper case, in its font and at its
		// height.
		assertEquals(50, shadowOf((Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(c.getString(R.string.weatherUpdateInProgress), ShadowToast.getTextOfLatestToast());
		assertTrue(Device.waitFor(() -> shows(id, R.id.weather_tv_address, "ROME", "Roboto-LightItalic.ttf", dp(R.dimen.w_02_height_address))));
	}

	@Test
	public void anAppTapOpensTheAppWhileItIsInstalled() {
		Context c = Device.context();
		PackageInfo music = new PackageInfo();
		music.packageName = "org.example.music";
		shadowOf(c.getPackageManager()).installPackage(music);
		int id = Device.placeWidget(Widget_01_Clock.class, R.layout.w_01_clock);
		// The stored app action joins a name, the package and the activity class with -appInfo-.
		// The class is what the fired Intent targets.
		new Widgets(c).set_year_onClick(c, CLOCK, "Music-appInfo-org.example.music-appInfo-org.example.music.Player");
		redraw();

		assertEquals("org.example.music.Player", tap(id, R.id.w_01_year).getComponent().getClassName());

		shadowOf(c.getPackageManager()).deletePackage("org.example.music");
		// Once the package is removed, the redraw leaves the year with no app intent, so the tap
		// fires nothing.
		redraw();
		assertNull(tap(id, R.id.w_01_year));
	}

	@Test
	public void screenTapsOpenTheMainScreenTheWeatherTheWidgetSettingsAndTheCalendar() {
		Context c = Device.context();
		int id = Device.placeWidget(Widget_01_Clock.class, R.layout.w_01_clock);
		Widgets settings = new Widgets(c);
		// Each element gets a different code: ! opens the main screen, ACTION_WEATHER opens the
		// weather, and the widget's own preference name opens its settings screen.
		settings.set_digitalClock_onClick(c, CLOCK, "!");
		settings.set_dayName_onClick(c, CLOCK, Widgets.ACTION_WEATHER);
		settings.set_dayNumber_onClick(c, CLOCK, CLOCK);
		redraw();

		assertEquals(Act_00_Main.class.getName(), tap(id, R.id.w_01_clock).getComponent().getClassName());
		assertEquals(Act_01_Weather.class.getName(), tap(id, R.id.w_01_day_name).getComponent().getClassName());
		assertEquals(Set_01_Clock.class.getName(), tap(id, R.id.w_01_day_num).getComponent().getClassName());
		// The month name was given no action, so it keeps the default date tap: a calendar view at
		// a time.
		Intent calendar = tap(id, R.id.w_01_month_name); // the default tap of the date
		assertEquals(Intent.ACTION_VIEW, calendar.getAction());
		assertTrue(calendar.getDataString().startsWith("content://com.android.calendar/time/"));
	}
}
