/*
 * Checks three clock and weather layouts: large, one row and two rows. locateAt must run before a
 * widget is placed, so that the refresh started at placement uses the set location. Each test
 * waits for a weather text to appear, then compares other rendered bitmaps with text drawn by the
 * shared shows helper, in the asset font at the dimension's size in dp.
 */
package com.lanrerix.paolobriganti;

import static com.lanrerix.paolobriganti.ClockWidgetTest.dp;
import static com.lanrerix.paolobriganti.ClockWidgetTest.image;
import static com.lanrerix.paolobriganti.ClockWidgetTest.shows;
import static com.lanrerix.paolobriganti.ClockWidgetTest.showsTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.pb.objects.Widgets;
import com.pb.weather.WeatherPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.WidgetHost;

/**
 * Job 16: the clock + weather widgets 4x3, 4x1 and 4x2. The device is in a city of the stand-in
 * server and the weather follows the current location; placing a widget starts the refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockWeatherWidgetsTest {

	/**
	 * The order matters: the services first, then the device location, then the preference to
	 * follow it.
	 */
	static void locateAt(double latitude, double longitude) {
		Device.services();
		Device.locateAt(latitude, longitude);
		WeatherPreferencesManager.setUseCurrentLocationPreference(Device.context(), true);
	}

	@Test
	public void theLargeWidgetShowsTheClockTheCityTheWeatherCutShortAndTheForecast() {
		locateAt(-33.8688, 151.2093); // Sydney: mostly cloudy, 16 °C
		long before = System.currentTimeMillis();
		int id = Device.placeWidget(Widget_03_ClockW.class, R.layout.w_03_clockw);

		// The city arrives with the weather, so it is waited for; the fields after it are checked
		// without waiting and must come from the same update.
		assertTrue(Device.waitFor(() -> shows(id, R.id.w_03_tv_address, "SYDNEY", "Roboto-LightItalic.ttf", dp(R.dimen.w_03_height_address))));
		assertTrue(showsTime(id, R.id.w_03_clock, before, dp(R.dimen.w_03_height_clock)));
		assertTrue(shows(id, R.id.w_03_tv_temp_current, "16°", "Roboto-Medium.ttf", dp(R.dimen.w_03_height_temp)));
		// The condition is cut to eleven characters followed by "...".
		assertTrue(shows(id, R.id.w_03_tv_current_condition, "Mostly Clou...", "Roboto-Light.ttf", dp(R.dimen.w_03_height_conditions)));
		// Only the presence of the fourth forecast day's icon is checked, not its pixels.
		assertNotNull(image(id, R.id.w_03_iv_image_day4));
	}

	@Test
	public void theOneRowWidgetShowsARefreshButtonUntilTheWeatherComesThenTheTemperature() {
		Context c = Device.context();
		locateAt(35.6762, 139.6503); // Tokyo: showers, 22 °C
		int id = Device.placeWidget(Widget_03_ClockW41.class, R.layout.w_03_clockw41);

		// Before the weather arrives, the icon slot shows the refresh button bitmap and the
		// address shows the no-info string in capitals.
		assertTrue(image(id, R.id.w41_03_weather_icon).sameAs(BitmapFactory.decodeResource(c.getResources(), R.drawable.bt_refresh)));
		assertTrue(shows(id, R.id.w41_03_address, c.getString(R.string.noGetInfo).toUpperCase(), "Roboto-LightItalic.ttf", dp(R.dimen.w41_03_height_address)));

		assertTrue(Device.waitFor(() -> shows(id, R.id.w41_03_temp, "22°", "Roboto-Medium.ttf", dp(R.dimen.w41_03_height_weatherInfo))));
		assertTrue(shows(id, R.id.w41_03_address, "TOKYO", "Roboto-LightItalic.ttf", dp(R.dimen.w41_03_height_address)));
	}

	@Test
	public void theTwoRowWidgetShowsTheHumidityAndABigIconInFrontOfItself() {
		Context c = Device.context();
		locateAt(9.9281, -84.0907); // San Jose: thunderstorm, 26 °C, humidity 86 %
		Widgets settings = new Widgets(c);
		// With the big icon at 150 percent and drawn in front, its height is expected to be side *
		// 3 / 2 in integer arithmetic; for example, a side of 48 px gives 72 px.
		settings.set_weatherBigIcon_percent(c, Widget_03_ClockW42.preference, 150);
		settings.set_bigIconLocation(c, Widget_03_ClockW42.preference, Widgets.IN_FRONT_OF_WIDGET);
		int id = Device.placeWidget(Widget_03_ClockW42.class, R.layout.w_03_clockw42);

		assertTrue(Device.waitFor(() -> shows(id, R.id.w42_03_temp, "26°", "Roboto-Medium.ttf", dp(R.dimen.w42_03_height_weatherInfo))));
		assertTrue(shows(id, R.id.w42_03_tv_humidity_current, "H:86%", "Roboto-Medium.ttf", dp(R.dimen.w42_03_height_weatherInfo)));
		int side = c.getResources().getDimensionPixelSize(R.dimen.w42_03_height_weatherBigIcon);
		assertEquals(side * 3 / 2, image(id, R.id.w42_03_weather_icon_front).getHeight());
		Bitmap slot = image(id, R.id.w42_03_weather_icon); // an empty gap of the usual size
		assertEquals(side, slot.getWidth());
		// The usual icon slot keeps its width of one side, but its centre pixel has alpha 0,
		// meaning empty.
		assertEquals(0, Color.alpha(slot.getPixel(side / 2, side / 2)));
	}
}
