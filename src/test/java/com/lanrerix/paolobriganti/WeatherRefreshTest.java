/*
 * Tests that broadcast receivers refresh the saved weather of the device's city. Before each test,
 * deviceInParis starts the fake services and places the device in Paris. It also selects
 * current-location mode and a one-hour interval. Each test then sends a broadcast and polls
 * WeatherDataManager for the outcome, since the refresh finishes off the test thread.
 */
package com.lanrerix.paolobriganti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pb.weather.WeatherData;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 23: the receivers refresh the weather of the device's city through the MSN engine */
@RunWith(RobolectricTestRunner.class)
public class WeatherRefreshTest {

	Context c = Device.context();

	@Before
	public void deviceInParis() {
		Device.services();
		Device.locateAt(48.8566, 2.3522);
		WeatherPreferencesManager.setUseCurrentLocationPreference(c, true);
		// The interval is given in milliseconds as a string: 3600000 ms is one hour.
		WeatherPreferencesManager.setUpdateIntervalPreference(c, "3600000");
	}

	@Test
	public void theUpdateWeatherReceiverRefreshesTheWeatherOfTheDevicesCity() {
		// An explicit broadcast aimed at Receiver_UpdateWeather alone.
		c.sendBroadcast(new Intent(c, Receiver_UpdateWeather.class));

		assertTrue(Device.waitFor(() -> WeatherDataManager.isWeatherUpdated(c)));
		WeatherData wd = WeatherDataManager.loadWeatherData(c, WeatherDataManager.MSN_ENGINE);
		assertEquals("Paris, France", wd.getLocationName());
		assertEquals("Partly Cloudy", wd.getCondition());
		// The saved weather must carry five forecast days.
		assertEquals(5, wd.getForecast().length);
	}

	@Test
	public void aConnectivityChangeRefreshesOnlyStaleWeatherAndOnlyOnline() {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();

		// no weather yet, offline
		shadowOf(cm).setActiveNetworkInfo(null);
		c.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Runs the receiver's main-thread work before the network state changes again.
		ShadowLooper.idleMainLooper();
		// online again, the last update a moment ago
		shadowOf(cm).setActiveNetworkInfo(online);
		// Marks the weather as just updated, so with the one-hour interval it counts as fresh.
		WeatherDataManager.setLastWeatherUpdate(c);
		c.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		// waitFor gives false when its condition never holds in time. The weather is still null
		// after both broadcasts: the first came offline, the second came with fresh weather.
		assertFalse(Device.waitFor(() -> !WeatherDataManager.isWeatherDataNull(c)));

		// a shorter interval makes the same update stale
		long before = WeatherDataManager.getLastUpdate(c);
		// An interval of 1 ms makes the update stored above already older than the interval.
		WeatherPreferencesManager.setUpdateIntervalPreference(c, "1");
		c.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Compared with the earlier time, not with zero, because a last-update time was already
		// stored.
		assertTrue(Device.waitFor(() -> WeatherDataManager.getLastUpdate(c) > before));
		assertEquals("Paris, France", WeatherDataManager.loadWeatherData(c, WeatherDataManager.MSN_ENGINE).getLocationName());
	}
}
