/*
 * Tests the MSN engine as WeatherDataManager uses it. updateWeatherData fetches for a LocationData
 * and saves the result, loadWeatherData returns the saved weather in the preferred units, and
 * update fetches for the current location and reports whether it replaced the saved weather.
 * MSNEngine is also called directly, to show it falling back from coordinates to locality and
 * country.
 */
package com.pb.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrerix.paolobriganti.Device;
import com.pb.location.Address;
import com.pb.location.LocationData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 23: the rules of the MSN weather the refresh saves and the widgets load */
@RunWith(RobolectricTestRunner.class)
public class MSNEngineTest {

	static final String MSN = WeatherDataManager.MSN_ENGINE;

	Context c = Device.context();

	@Before
	public void services() {
		Device.services();
	}

	@Test
	public void msnIsAskedByLocalityAndCountryWithoutCoordinatesOrWhenTheyGiveNoCurrentWeather() {
		// a city known only by its address
		assertTrue(WeatherDataManager.updateWeatherData(c, new LocationData(null, rome()), MSN));
		assertEquals("Rome, Italy", WeatherDataManager.loadWeatherData(c, MSN).getLocationName());

		// the station at these coordinates has no current observation (sky code 44)
		String page = MSNEngine.getXMLInformations(63.985, -22.6056, "Reykjavik", "Iceland");
		// When names are passed, the engine asks by them, so the reply is named after the city
		// rather than the station.
		assertEquals("Reykjavik, Iceland", MSNEngine.getWeatherData(c, page).getLocationName());

		// with no name to ask by, the station's reply stays and shows today's forecast
		WeatherData station = MSNEngine.getWeatherData(c, MSNEngine.getXMLInformations(63.985, -22.6056, null, null));
		assertEquals("Keflavik, Iceland", station.getLocationName());
		assertEquals("Rain", station.getCondition());
		assertEquals(station.getForecast()[0].getIcon(), station.getIcon());
	}

	@Test
	public void theSavedWeatherIsShownInTheUnitsTheUserPrefers() {
		assertTrue(WeatherDataManager.updateWeatherData(c, new LocationData(at(41.9028, 12.4964), rome()), MSN));

		WeatherData metric = WeatherDataManager.loadWeatherData(c, MSN);
		// Saved values are converted on load: 81 °F is 27.2 °C, shown as 27.
		assertEquals("27", metric.getTemp());
		assertEquals("29", metric.getForecast()[0].getTempHigh()); // sent as 84 °F, 28.9 °C
		assertEquals("10 km/h", metric.getWindspeed()); // sent as 6 mph, 9.7 km/h

		// The same saved weather is loaded again without a new fetch, so the units come only from
		// the preferences at load time.
		WeatherPreferencesManager.setFahrenheitPreference(c, true);
		WeatherPreferencesManager.setWindSpeedUnitsPreference(c, WeatherPreferences.MPH);
		WeatherData imperial = WeatherDataManager.loadWeatherData(c, MSN);
		assertEquals("81", imperial.getTemp());
		assertEquals("6 mph", imperial.getWindspeed());
		assertEquals("84", imperial.getForecast()[0].getTempHigh());
	}

	@Test
	public void anUnknownPlaceOrNoInternetLeavesThePreviousWeather() {
		WeatherPreferencesManager.setUseCurrentLocationPreference(c, true);
		Device.locateAt(48.8566, 2.3522);
		// The Paris update succeeds and sets the weather that the failed updates below must keep.
		assertTrue(WeatherDataManager.update(c));

		// in the middle of the Atlantic
		Device.locateAt(0, -30);
		assertFalse(WeatherDataManager.update(c));
		// in Rome, offline
		Device.locateAt(41.9028, 12.4964);
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored after the offline check.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(WeatherDataManager.update(c));

		// Both failed updates left the Paris weather in place.
		assertEquals("Paris, France", WeatherDataManager.loadWeatherData(c, MSN).getLocationName());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Back online, the same Rome location now succeeds and replaces the saved weather.
		assertTrue(WeatherDataManager.update(c));
		assertEquals("Rome, Italy", WeatherDataManager.loadWeatherData(c, MSN).getLocationName());
	}

	private static Address rome() {
		return new Address("Rome", "Italy", "Rome, Italy", 41.9028, 12.4964);
	}

	private static Location at(double latitude, double longitude) {
		Location l = new Location("network");
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		return l;
	}
}
