/*
 * Tests AccuWeatherEngine in two steps: getXMLInformations fetches the feed for coordinates, and
 * getWeatherData parses it into WeatherData in the units the preferences ask for. The feed reports
 * Fahrenheit and mph, so the metric defaults are converted while imperial preferences keep the
 * values as sent.
 */
package com.pb.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lanrerix.paolobriganti.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 24: AccuWeather's weather for coordinates, with its forecast */
@RunWith(RobolectricTestRunner.class)
public class AccuWeatherEngineTest {

	Context c = Device.context();

	@Before
	public void services() {
		Device.services();
	}

	@Test
	public void theWeatherOfCoordinatesIsFetchedAndParsedWithItsForecast() {
		WeatherData wd = AccuWeatherEngine.getWeatherData(c, AccuWeatherEngine.getXMLInformations(41.9028, 12.4964));

		assertEquals("Rome", wd.getLocationName());
		assertEquals("Sunny", wd.getCondition());
		assertEquals(1, wd.getIcon());
		// 81 °F gives (81 − 32) × 5 / 9 = 27.2, shown rounded as 27.
		assertEquals("27", wd.getTemp());
		assertEquals("45%", wd.getHumidity());
		assertEquals("10 km/h", wd.getWindspeed()); // sent as 6 mph
		assertEquals(5, wd.getForecast().length);
		assertEquals("Partly Cloudy", wd.getForecast()[2].getCondition());
		assertEquals("17", wd.getForecast()[0].getTempLow());
	}

	@Test
	public void aTemperatureWithDecimalsIsConvertedToo() {
		// Only the current temperature is rewritten, from 81 to 79.5, so the parser must accept a
		// decimal value.
		String feed = AccuWeatherEngine.getXMLInformations(41.9028, 12.4964).replace("<temperature>81<", "<temperature>79.5<");

		assertEquals("26", AccuWeatherEngine.getWeatherData(c, feed).getTemp()); // 26.4 °C
	}

	@Test
	public void fahrenheitAndMphFollowThePreferencesAndAnUnknownPlaceGivesNoWeather() {
		WeatherPreferencesManager.setFahrenheitPreference(c, true);
		WeatherPreferencesManager.setWindSpeedUnitsPreference(c, WeatherPreferences.MPH);

		WeatherData wd = AccuWeatherEngine.getWeatherData(c, AccuWeatherEngine.getXMLInformations(41.9028, 12.4964));
		assertEquals("81", wd.getTemp());
		assertEquals("6 mph", wd.getWindspeed());
		// With Fahrenheit and mph chosen, the feed's own numbers come back unchanged.
		assertEquals("84", wd.getForecast()[0].getTempHigh());

		// in the middle of the Atlantic
		assertNull(AccuWeatherEngine.getWeatherData(c, AccuWeatherEngine.getXMLInformations(0, -30)));
	}
}
