/*
 * Robolectric tests for Act_01_Weather, the weather detail screen, which shows weather saved
 * before it opens. refreshWeatherAt places the device at the coordinates and switches to
 * current-location mode. It then runs WeatherDataManager.update on the test thread, so the data
 * exists before the activity is built. Preferences set through WeatherPreferencesManager
 * beforehand choose the temperature and wind units the screen converts to. The tests also cover
 * the shown observation time, the case of a known place without weather, and the update menu both
 * offline and online.
 */
package com.lanrerix.paolobriganti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.location.LocationDataManager;
import com.pb.weather.MSNEngine;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.Locale;

/** Job 13: the weather detail screen (Act_01_Weather) */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailTest {

	/**
	 * Shared by every test and by refreshWeatherAt and the lambdas polled through Device.waitFor.
	 */
	private final Context c = Device.context();

	@Test
	public void showsTheSavedWeatherWithFourForecastDaysAndTheLocationInfo() {
		// Rome's saved weather is read back below: "Rome, Italy", SUNNY, 27°, 45 % humidity, and
		// wind converted back to km/h.
		refreshWeatherAt(41.9028, 12.4964); // Rome: sunny, 27 °C, 45 %, 9 km/h sent as 6 mph (shown as 10 km/h)

		Activity a = Robolectric.buildActivity(Act_01_Weather.class).setup().get();

		assertEquals("Rome, Italy", text(a, R.id.weather_tv_address));
		assertEquals("SUNNY", text(a, R.id.weather_tv_current_condition));
		assertEquals("27°", text(a, R.id.weather_tv_temp_current));
		assertEquals("Humidity 45%", text(a, R.id.weather_tv_humidity_current));
		assertEquals("Wind 10 km/h", text(a, R.id.weather_tv_wind_current));
		// The current condition must have produced an icon, not only text.
		assertNotNull(((ImageView) a.findViewById(R.id.weather_iv_image_current)).getDrawable());
		int[] days = {R.id.weather_tv_day1, R.id.weather_tv_day2, R.id.weather_tv_day3, R.id.weather_tv_day4};
		int[] icons = {R.id.weather_iv_image_day1, R.id.weather_iv_image_day2, R.id.weather_iv_image_day3, R.id.weather_iv_image_day4};
		// Day names are computed in Rome's zone, because the forecast starts on the place's today
		// and not on the test machine's.
		ZonedDateTime today = ZonedDateTime.now(ZoneId.of("Europe/Rome"));
		for (int d = 0; d < 4; d++) {
			// Day d is today plus d, shown as its short US name in upper case; a Monday is "MON".
			assertEquals(today.plusDays(d).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US).toUpperCase(), text(a, days[d]));
			assertNotNull(((ImageView) a.findViewById(icons[d])).getDrawable());
		}

		// Tapping the address opens a dialog with the coordinates and the address of the saved
		// place.
		a.findViewById(R.id.weather_tv_address).performClick();
		String info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(info, info.contains("Latitude: 41.9028") && info.contains("Longitude: 12.4964") && info.contains("Address: Rome, Italy"));
	}

	@Test
	public void theChosenUnitsChangeTemperaturesAndWindOfTheSavedWeather() {
		WeatherPreferencesManager.setFahrenheitPreference(c, true);
		WeatherPreferencesManager.setWindSpeedUnitsPreference(c, "mph");
		refreshWeatherAt(41.9028, 12.4964); // Rome: 27 °C = 81 °F, 9 km/h = 6 mph, tomorrow 29/17 °C = 84/63 °F
		ActivityController<Act_01_Weather> screen = Robolectric.buildActivity(Act_01_Weather.class).setup();
		Activity a = screen.get();

		assertEquals("81°", text(a, R.id.weather_tv_temp_current));
		assertEquals("Wind 6 mph", text(a, R.id.weather_tv_wind_current));
		// The first forecast day shows max/min, each converted to Fahrenheit: 29/17 °C become
		// 84°/63°.
		assertEquals("84°/63°", text(a, R.id.weather_tv_temp_day1));

		// back from the settings in °C and km/h, without a new download
		WeatherPreferencesManager.setFahrenheitPreference(c, false);
		WeatherPreferencesManager.setWindSpeedUnitsPreference(c, "kmh");
		// Pausing and resuming makes the screen show the same saved data in the units now stored,
		// with no call to update in between.
		screen.pause().resume();

		assertEquals("27°", text(a, R.id.weather_tv_temp_current));
		assertEquals("Wind 10 km/h", text(a, R.id.weather_tv_wind_current));
	}

	@Test
	public void theLastUpdateShowsAnObservationAtHalfPastNoonAs1230() {
		Device.services();
		String reply = MSNEngine.getXMLInfoFromGeoCoordinates(41.9028, 12.4964);
		// The downloaded reply gets a known observation time and is saved directly, so the time
		// the screen prints is predictable.
		WeatherDataManager.saveWeatherData(c, WeatherDataManager.WEATHER_DATA_FILE,
				reply.replaceFirst("observationtime=\"[^\"]*\"", "observationtime=\"12:30:00\""));

		Activity a = Robolectric.buildActivity(Act_01_Weather.class).setup().get();

		String lastUpdate = text(a, R.id.weather_tv_lastUpdate);
		// Only the prefix and the time are checked, since the date part between them depends on
		// the day the test runs.
		assertTrue(lastUpdate, lastUpdate.startsWith("Last update: ") && lastUpdate.endsWith(" 12:30"));
	}

	@Test
	public void withoutWeatherDataTheScreenSearchesTheWebForThePlaceAndCloses() {
		Device.services();
		Device.locateAt(41.9028, 12.4964);
		WeatherPreferencesManager.setUseCurrentLocationPreference(c, true);
		LocationDataManager.getLastUserLocationData(c, true); // the place is known, its weather never fetched

		Activity a = Robolectric.buildActivity(Act_01_Weather.class).setup().get();

		// With no weather saved, the address line shows the noGetInfo text.
		assertEquals(c.getString(R.string.noGetInfo), text(a, R.id.weather_tv_address));
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
		// The query is "weather " followed by the place's address.
		assertEquals("weather Rome, Italy", search.getStringExtra(SearchManager.QUERY));
		// After handing the search off, the screen finishes itself.
		assertTrue(a.isFinishing());
	}

	@Test
	public void theUpdateMenuRefreshesTheScreenAndOfflineOnlySaysSo() {
		refreshWeatherAt(48.8566, 2.3522); // Paris
		Activity a = Robolectric.buildActivity(Act_01_Weather.class).setup().get();
		Device.locateAt(41.9028, 12.4964); // the device has moved to Rome
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after the offline step.
		NetworkInfo online = cm.getActiveNetworkInfo();

		// A null active network makes the device look offline to the app.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(a).clickMenuItem(R.id.updateWeather);

		assertEquals(c.getString(R.string.noInternetConnection), ShadowToast.getTextOfLatestToast());
		// The offline attempt leaves the saved Paris weather on screen even though the device is
		// now in Rome.
		assertEquals("Paris, France", text(a, R.id.weather_tv_address));

		shadowOf(cm).setActiveNetworkInfo(online);
		shadowOf(a).clickMenuItem(R.id.updateWeather);

		assertTrue(Device.waitFor(() -> WeatherDataManager.getLastUpdate(c) > 0)); // the refresh waits 5 s for a fix first
		// The address changes only once the new Rome data has been loaded into the views.
		assertTrue(Device.waitFor(() -> "Rome, Italy".equals(text(a, R.id.weather_tv_address))));
		// The latest dialog is the update's progress dialog; once it closes, the update's work is
		// done and the temperature can be read safely.
		assertTrue(Device.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing())); // the update's thread has done
		assertEquals("27°", text(a, R.id.weather_tv_temp_current));
	}

	/** The device is at the coordinates and the app refreshes the weather of its current location */
	private void refreshWeatherAt(double latitude, double longitude) {
		Device.services();
		Device.locateAt(latitude, longitude);
		WeatherPreferencesManager.setUseCurrentLocationPreference(c, true);
		// update returns whether the refresh succeeded; asserting it makes a failed download stop
		// the test here and not at a later view check.
		assertTrue(WeatherDataManager.update(c));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
