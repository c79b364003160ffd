/*
 * Shows stored weather for one place: current conditions plus up to four forecast days. onCreate
 * binds the views and their fonts once, and onResume calls updateUI, which reads preferences,
 * location and weather through WeatherDataManager and fills those views. The refresh menu item
 * calls update, which runs the weather and widget refresh on a worker thread. When that refresh
 * reports data, update posts updateUI back to the UI thread. When no weather data is stored,
 * updateUI launches a web search for the place instead and closes the screen.
 */
package com.lanrerix.paolobriganti;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.android.AUI;
import com.pb.apputils.Utilities;
import com.pb.location.LocationData;
import com.pb.utilities.JavaUtils;
import com.pb.weather.Forecast;
import com.pb.weather.WeatherData;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferences;
import com.pb.weather.WeatherPreferencesManager;

public class Act_01_Weather extends Activity {

	Context c;

	WeatherData WD = null;
	LocationData LD = null;
	/**
	 * Text for the dialog opened by locationInfo(View); it stays null until updateUI sees a
	 * location with coordinates.
	 */
	String locationInfo = null;
	/**
	 * Created by update and dismissed either by its worker thread or by onPause.
	 */
	ProgressDialog loading;

	Boolean searchCompleted = false;

	AUI aui;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		c = this;

		// setTheme runs before super.onCreate and setContentView so the window is built with the
		// no-title theme.
		if (AUI.get_OS_SDK_Version() > 11) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.act_01_weather);
		} else {
			setTheme(android.R.style.Theme_NoTitleBar);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.act_01_weather);
		}
		aui = new AUI(this);

		// Day labels get the Medium font; every other text view gets Light.
		tv_address = (TextView) findViewById(R.id.weather_tv_address);
		AUI.setTypefaceToTextView(c, tv_address, "Roboto-Light.ttf");

		tv_current_condition = (TextView) findViewById(R.id.weather_tv_current_condition);
		AUI.setTypefaceToTextView(c, tv_current_condition, "Roboto-Light.ttf");

		iv_image_current = (ImageView) findViewById(R.id.weather_iv_image_current);
		tv_temp_current = (TextView) findViewById(R.id.weather_tv_temp_current);
		AUI.setTypefaceToTextView(c, tv_temp_current, "Roboto-Light.ttf");
		tv_lastUpdate = (TextView) findViewById(R.id.weather_tv_lastUpdate);
		AUI.setTypefaceToTextView(c, tv_lastUpdate, "Roboto-Light.ttf");
		tv_humidity_current = (TextView) findViewById(R.id.weather_tv_humidity_current);
		AUI.setTypefaceToTextView(c, tv_humidity_current, "Roboto-Light.ttf");
		tv_wind_current = (TextView) findViewById(R.id.weather_tv_wind_current);
		AUI.setTypefaceToTextView(c, tv_wind_current, "Roboto-Light.ttf");

		tv_day1 = (TextView) findViewById(R.id.weather_tv_day1);
		AUI.setTypefaceToTextView(c, tv_day1, "Roboto-Medium.ttf");
		tv_temp_day1 = (TextView) findViewById(R.id.weather_tv_temp_day1);
		AUI.setTypefaceToTextView(c, tv_temp_day1, "Roboto-Light.ttf");
		iv_image_day1 = (ImageView) findViewById(R.id.weather_iv_image_day1);

		tv_day2 = (TextView) findViewById(R.id.weather_tv_day2);
		AUI.setTypefaceToTextView(c, tv_day2, "Roboto-Medium.ttf");
		tv_temp_day2 = (TextView) findViewById(R.id.weather_tv_temp_day2);
		AUI.setTypefaceToTextView(c, tv_temp_day2, "Roboto-Light.ttf");
		iv_image_day2 = (ImageView) findViewById(R.id.weather_iv_image_day2);

		tv_day3 = (TextView) findViewById(R.id.weather_tv_day3);
		AUI.setTypefaceToTextView(c, tv_day3, "Roboto-Medium.ttf");
		tv_temp_day3 = (TextView) findViewById(R.id.weather_tv_temp_day3);
		AUI.setTypefaceToTextView(c, tv_temp_day3, "Roboto-Light.ttf");
		iv_image_day3 = (ImageView) findViewById(R.id.weather_iv_image_day3);

		tv_day4 = (TextView) findViewById(R.id.weather_tv_day4);
		AUI.setTypefaceToTextView(c, tv_day4, "Roboto-Medium.ttf");
		tv_temp_day4 = (TextView) findViewById(R.id.weather_tv_temp_day4);
		AUI.setTypefaceToTextView(c, tv_temp_day4, "Roboto-Light.ttf");
		iv_image_day4 = (ImageView) findViewById(R.id.weather_iv_image_day4);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Redrawn on every resume, so returning from the preferences screen shows what was changed
		// there.
		updateUI();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the dialog so it does not stay attached while the activity is paused.
		if (loading != null)
			loading.dismiss();
	}

	/**
	 * Builds the query from locality plus country, for example "weather Rome, Italy". Without a
	 * locality it uses the weather location name, and without that just "weather ". A null LD or
	 * WD, or no app to handle the search, ends in the catch, and nothing is launched. The View
	 * argument is unused, so updateUI can pass null.
	 */
	public void googleSearchWeather(View v) {
		try {

			Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
			String city = LD.getAddress().getLocality();
			if (JavaUtils.isNotEmpty(city))
				city += ", " + LD.getAddress().getCountry();
			if (JavaUtils.isEmpty(city))
				city = WD.getLocationName();
			if (JavaUtils.isEmpty(city))
				city = "";
			String term = "weather " + city;
			intent.putExtra(SearchManager.QUERY, term);
			c.startActivity(intent);
		} catch (IllegalStateException | NullPointerException | ActivityNotFoundException e) {
		}
	}

	// main methods

	/** Update the UI with the weather object **/
	public void updateUI() {

		// Preferences come first because they decide which location (current or stored) and which
		// engine the next two calls use.
		WeatherPreferences WP = WeatherPreferencesManager.getPreferences(c);
		LD = WeatherDataManager.getLocationData(c, WP.isCurrentLocation(), false);
		WD = WeatherDataManager.loadWeatherData(c, WP.getEngine());
		// When this is above zero it replaces WD.getTime() in the last-update line.
		long lastUpdateSaved = WeatherDataManager.getLastUpdate(c);

		String lastUpdate;

		if (JavaUtils.isNotEmpty(WeatherDataManager.getBestAddressName(LD, WD))) {
			// Newlines are replaced with spaces so the address shows on one line.
			tv_address.setText(WeatherDataManager.getBestAddressName(LD, WD).replace("\n", " "));
		} else {
			tv_address.setText(c.getResources().getString(R.string.noGetInfo));
		}

		// Without coordinates the previous locationInfo text is kept.
		if (LD != null && LD.getLocation() != null) {
			locationInfo = LD.getLocationtoString(c);
		}

		if (WD != null) {
			// If any value read below is null, the address line switches to noGetInfo. Views
			// already filled before the failure keep their new content.
			try {
				Bitmap wicon = WeatherDataManager.getIcon(c, WD.getIcon(), WD.isNight(), AUI.dpToPx(c, WeatherPreferences.CURRENT_WEATHER_ICON),
						WP.getTheme());
				if (wicon != null) {
					iv_image_current.setImageBitmap(wicon);
				}
				tv_current_condition.setText(WD.getCondition().toUpperCase());
				tv_temp_current.setText(WD.getTemp() + "°");
				tv_humidity_current.setText(c.getResources().getString(R.string.humidity) + " " + WD.getHumidity());
				tv_wind_current.setText(c.getResources().getString(R.string.wind) + " "
						+ WD.getWindspeed());

				Forecast[] forecast = WD.getForecast();

				// With an empty forecast array, the last-update line and all day rows keep their
				// previous content. With two days, only day1 and day2 are rewritten.
				if (forecast.length > 0) {
					lastUpdate = c.getResources().getString(R.string.lastUpdate) + ": "
							+ DateFormat.format(c.getResources().getString(R.string.dateFormat), (lastUpdateSaved > 0 ? lastUpdateSaved : WD.getTime())).toString();
					tv_lastUpdate.setText(lastUpdate);

					// day1
					if (forecast.length > 0) {
						tv_day1.setText(WeatherDataManager.shortDayName(forecast[0].getDay()).toUpperCase());
						// Shown as high over low, for example "24°/15°".
						tv_temp_day1.setText(forecast[0].getTempHigh() + "°/" + forecast[0].getTempLow() + "°");
						// Forecast icons always use the day variant (isNight passed as false), at
						// the smaller forecast icon size.
						iv_image_day1.setImageBitmap(WeatherDataManager.getIcon(c, forecast[0].getIcon(), false,
								AUI.dpToPx(c, WeatherPreferences.FORECAST_WEATHER_ICON), WP.getTheme()));
					}
					// day2
					if (forecast.length > 1) {
						tv_day2.setText(WeatherDataManager.shortDayName(forecast[1].getDay()).toUpperCase());
						tv_temp_day2.setText(forecast[1].getTempHigh() + "°/" + forecast[1].getTempLow() + "°");
						iv_image_day2.setImageBitmap(WeatherDataManager.getIcon(c, forecast[1].getIcon(), false,
								AUI.dpToPx(c, WeatherPreferences.FORECAST_WEATHER_ICON), WP.getTheme()));
					}
					// day3
					if (forecast.length > 2) {
						tv_day3.setText(WeatherDataManager.shortDayName(forecast[2].getDay()).toUpperCase());
						tv_temp_day3.setText(forecast[2].getTempHigh() + "°/" + forecast[2].getTempLow() + "°");
						iv_image_day3.setImageBitmap(WeatherDataManager.getIcon(c, forecast[2].getIcon(), false,
								AUI.dpToPx(c, WeatherPreferences.FORECAST_WEATHER_ICON), WP.getTheme()));
					}
					// day4
					if (forecast.length > 3) {
						tv_day4.setText(WeatherDataManager.shortDayName(forecast[3].getDay()).toUpperCase());
						tv_temp_day4.setText(forecast[3].getTempHigh() + "°/" + forecast[3].getTempLow() + "°");
						iv_image_day4.setImageBitmap(WeatherDataManager.getIcon(c, forecast[3].getIcon(), false,
								AUI.dpToPx(c, WeatherPreferences.FORECAST_WEATHER_ICON), WP.getTheme()));
					}
				}
			} catch (NullPointerException e) {
				tv_address.setText(c.getResources().getString(R.string.noGetInfo));
			}
		} else {
			// With no weather data at all, the screen offers a web search and closes itself.
			tv_address.setText(c.getResources().getString(R.string.noGetInfo));
			googleSearchWeather(null);
			finish();
		}
	}

	public void locationInfo(View v) {
		AUI.oneButtonDialog(c, null, locationInfo);
	}

	/**
	 * Shows an indeterminate progress dialog, then runs the refresh on a new thread so the UI
	 * thread is not held during it.
	 */
	public void update() {
		loading = ProgressDialog.show(c, c.getResources().getString(R.string.app_name), c.getResources().getString(
				R.string.loading), true);
		Thread t = new Thread() {
			public void run() {
				Looper.myLooper();
				// Each call creates a new thread, so prepare runs exactly once on it, giving it a
				// looper.
				Looper.prepare();

				// get the weather update
				boolean update = Utilities.updateWeatherAndWidgets(c);
				// and if the update have data
				if (update)
					runOnUiThread(new Runnable() {
						public void run() {
							// redraw the interface
							updateUI();
						}
					});
				// Reached whether or not the refresh found data, so the dialog always closes after
				// the attempt.
				loading.dismiss();
			}
		};
		t.start();

	}

	TextView tv_address;
	TextView tv_temp_current;
	TextView tv_current_condition;
	TextView tv_lastUpdate;
	TextView tv_humidity_current;
	TextView tv_wind_current;
	TextView tv_day1;
	TextView tv_temp_day1;
	TextView tv_day2;
	TextView tv_temp_day2;
	TextView tv_day3;
	TextView tv_temp_day3;
	TextView tv_day4;
	TextView tv_temp_day4;

	ImageView iv_image_current;
	ImageView iv_image_day1;
	ImageView iv_image_day2;
	ImageView iv_image_day3;
	ImageView iv_image_day4;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_act_1_weather, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.updateWeather:
			// A refresh is attempted only with a connection; otherwise the user just gets a toast.
			if (AUI.isInternetOn(c))
				update();
			else {
				aui.toastLong(c.getResources().getString(R.string.noInternetConnection));
			}
			break;
		case R.id.preferences:
			// Returning from this screen triggers onResume, which redraws with the new
			// preferences.
			final Intent settings = new Intent(this, Set_Weather_01.class);
			startActivity(settings);
			break;
		}
		return true;
	}
}
