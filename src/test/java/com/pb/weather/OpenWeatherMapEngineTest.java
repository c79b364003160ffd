/*
 * Runs OpenWeatherMapEngine under Robolectric, with Device.services() called before each test.
 * getJSONInformations builds one JSON reply from a latitude and longitude, plus a fallback place
 * name and country. getWeatherData then reads that reply into WeatherData. The tests check the
 * current weather and the five-day forecast, the unit preferences set through
 * WeatherPreferencesManager, a reply with its forecast part removed, and the night flag against
 * the reply's own sunrise and sunset. The default time zone is JVM-wide state, so it is saved when
 * the test object is built and restored after every test.
 */
package com.pb.weather;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrerix.paolobriganti.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** Job 25: OpenWeatherMap's weather for coordinates, with its forecast */
@RunWith(RobolectricTestRunner.class)
public class OpenWeatherMapEngineTest {

	Context c = Device.context();
	/**
	 * Read before any test changes it, because the night test replaces the default zone once for
	 * each place.
	 */
	TimeZone deviceZone = TimeZone.getDefault();

	@Before
	public void services() {
		Device.services();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(deviceZone);
	}

	@Test
	public void theWeatherOfCoordinatesIsFetchedAndParsedWithItsForecast() {
		WeatherData wd = OpenWeatherMapEngine.getWeatherData(c, OpenWeatherMapEngine.getJSONInformations(41.9028, 12.4964, null, null));

		assertEquals("Rome", wd.getLocationName());
		assertEquals("clear sky", wd.getCondition());
		assertEquals(1, wd.getIcon());
		assertEquals("27", wd.getTemp());
		assertEquals("45%", wd.getHumidity());
		// 2.5 m/s times 3.6 gives exactly 9 km/h.
		assertEquals("9 km/h", wd.getWindspeed()); // sent as 2.5 m/s
		assertEquals(5, wd.getForecast().length);
		assertEquals("29", wd.getForecast()[0].getTempHigh());
		assertEquals("17", wd.getForecast()[0].getTempLow());
		assertEquals("few clouds", wd.getForecast()[2].getCondition());
	}

	@Test
	public void fahrenheitAndMphFollowThePreferencesAndAnUnknownPlaceIsAskedByItsName() {
		WeatherPreferencesManager.setFahrenheitPreference(c, true);
		WeatherPreferencesManager.setWindSpeedUnitsPreference(c, WeatherPreferences.MPH);
		WeatherData newYork = OpenWeatherMapEngine.getWeatherData(c, OpenWeatherMapEngine.getJSONInformations(40.7128, -74.006, null, null));
		assertEquals("75", newYork.getTemp());
		// 3.06 m/s is about 6.85 mph, which rounds to 7.
		assertEquals("7 mph", newYork.getWindspeed()); // sent as 3.06 m/s

		// coordinates in the middle of the Atlantic: the service answers with an error
		WeatherData wd = OpenWeatherMapEngine.getWeatherData(c, OpenWeatherMapEngine.getJSONInformations(0, -30, "Rome", "Italy"));
		// Only the name passed in can supply this, because the coordinates match no place.
		assertEquals("Rome", wd.getLocationName());
	}

	@Test
	public void aForecastThatFailedLeavesTheCurrentWeather() {
		JsonObject replies = JsonParser.parseString(OpenWeatherMapEngine.getJSONInformations(41.9028, 12.4964, null, null)).getAsJsonObject();
		replies.remove("forecast"); // what getJson keeps when the forecast request fails

		WeatherData wd = OpenWeatherMapEngine.getWeatherData(c, replies.toString());

		assertEquals("Rome", wd.getLocationName());
		assertEquals("27", wd.getTemp());
		// An absent forecast gives an empty array, not null.
		assertEquals(0, wd.getForecast().length);
	}

	@Test
	public void itIsNightOutsideThePlacesSunriseToSunset() {
		// device clocks in which each place's day falls within one calendar day
		Object[][] places = {{"Tokyo", 35.6762, 139.6503, "GMT+04:30"}, {"New York", 40.7128, -74.006, "America/New_York"},
				{"Sydney", -33.8688, 151.2093, "GMT+06:00"}, {"San Jose", 9.9281, -84.0907, "America/Costa_Rica"}};
		for (Object[] p : places) {
			TimeZone.setDefault(TimeZone.getTimeZone((String) p[3]));
			String json = OpenWeatherMapEngine.getJSONInformations((Double) p[1], (Double) p[2], null, null);
			JsonObject sys = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("current").getAsJsonObject("sys");
			// The service's sun times and now are all Unix seconds.
			long rise = sys.get("sunrise").getAsLong(), set = sys.get("sunset").getAsLong(), now = System.currentTimeMillis() / 1000;
			// the service's sun times and the engine's may differ by minutes
			if (Math.min(Math.abs(now - rise), Math.abs(now - set)) > 1800) {
				// The place name labels a failure; it is night before the reply's sunrise or after
				// its sunset.
				assertEquals((String) p[0], now < rise || now > set, OpenWeatherMapEngine.getWeatherData(c, json).isNight());
			}
		}
	}
}
