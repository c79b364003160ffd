/*
 * Robolectric tests for the weather widget Widget_02_Weather, using helpers from ClockWidgetTest.
 * shows checks a widget view's text, font file and size; image and background read its drawn icon
 * and colour. Device places the widget on the WidgetHost shadow and supplies the fake location and
 * network services. Placing a widget without fresh weather starts the app's refresh, so the first
 * checks poll until the download has been drawn.
 */
package com.lanrerix.paolobriganti;

import static com.lanrerix.paolobriganti.ClockWidgetTest.background;
import static com.lanrerix.paolobriganti.ClockWidgetTest.dp;
import static com.lanrerix.paolobriganti.ClockWidgetTest.image;
import static com.lanrerix.paolobriganti.ClockWidgetTest.shows;
import static com.lanrerix.paolobriganti.ClockWidgetTest.weatherIsFresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;
import com.pb.weather.WeatherIcons;
import com.pb.weather.WeatherIcons_BW;
import com.pb.weather.WeatherPreferences;
import com.pb.weather.WeatherPreferencesManager;
import com.pb.weather.WeatherTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.WidgetHost;

/** Job 15: the weather widget */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherWidgetTest {

	@Test
	public void showsTheWeatherOfTheCityTheDeviceIsIn() {
		Context c = Device.context();
		Device.services();
		Device.locateAt(41.9028, 12.4964); // Rome: sunny, 27 °C, tomorrow up to 30 °C
		WeatherPreferencesManager.setUseCurrentLocationPreference(c, true);

		// The weather was never fetched, so placing the widget starts the app's refresh
		int id = Device.placeWidget(Widget_02_Weather.class, R.layout.w_02_weather);

		// Polled because the address appears only after the refresh has finished and redrawn the
		// widget.
		assertTrue(Device.waitFor(() -> shows(id, R.id.weather_tv_address, "ROME", "Roboto-LightItalic.ttf", dp(R.dimen.w_02_height_address))));
		assertTrue(shows(id, R.id.weather_tv_temp_current, "27°", "Roboto-Medium.ttf", dp(R.dimen.w_02_height_temp)));
		assertTrue(shows(id, R.id.weather_tv_current_condition, "SUNNY", "Roboto-Medium.ttf", dp(R.dimen.w_02_height_conditions)));
		// Day 2 shows tomorrow's maximum, 30°.
		assertTrue(shows(id, R.id.weather_tv_temp_day2, "30°", "Roboto-Medium.ttf", dp(R.dimen.w_02_height_daysTempMax)));
		// The current condition must be drawn as an icon too.
		assertNotNull(image(id, R.id.weather_iv_image_current));
	}

	@Test
	public void aThemeWhoseIconFilesAreNoImagesStillShowsTheWeather() throws IOException {
		Context c = Device.context();
		File theme = new File(WeatherIcons.EXTERNAL_STORAGE_THEMES_DIRECTORY, "Broken");
		theme.mkdirs();
		// For each icon number 0 to 47, both the day and the night file (false and true) are
		// written with text, so every icon exists but none can be decoded.
		for (int icon = 0; icon <= 47; icon++) {
			Files.write(new File(theme, WeatherIcons_BW.getIconName(icon, false)).toPath(), "not an image".getBytes());
			Files.write(new File(theme, WeatherIcons_BW.getIconName(icon, true)).toPath(), "not an image".getBytes());
		}
		// The theme is a directory theme given by its path, so icons are read from the broken
		// files above.
		WeatherPreferencesManager.setThemePreference(c, new WeatherTheme("Broken", WeatherPreferences.THEME_TYPE_BEAUTIFUL_WIDGETS, theme.getPath()));
		Device.services();
		Device.locateAt(41.9028, 12.4964);
		WeatherPreferencesManager.setUseCurrentLocationPreference(c, true);

		int id = Device.placeWidget(Widget_02_Weather.class, R.layout.w_02_weather);

		assertTrue(Device.waitFor(() -> shows(id, R.id.weather_tv_address, "ROME", "Roboto-LightItalic.ttf", dp(R.dimen.w_02_height_address))));
		// An image is still drawn for the current condition although the theme's file for it
		// cannot be decoded.
		assertNotNull(image(id, R.id.weather_iv_image_current));
	}

	@Test
	public void aWeatherUpdateRedrawsTheWeatherWidget() {
		Context c = Device.context();
		// Fresh weather keeps the placed widget from starting a refresh of its own.
		weatherIsFresh();
		int id = Device.placeWidget(Widget_02_Weather.class, R.layout.w_02_weather);
		// The colour is changed after placing, so red can appear only through the redraw that
		// follows.
		new Widgets(c).set_background_color(c, Widget_02_Weather.preference, Color.RED);

		WidgetsManager.updateWidgets(c, WidgetsManager.ACTION_WEATHER_UPDATED);
		// Runs the redraw queued on the main looper before the background is read.
		ShadowLooper.idleMainLooper();
		assertEquals(Color.RED, background(id, R.id.weather_ll_background));
	}
}
