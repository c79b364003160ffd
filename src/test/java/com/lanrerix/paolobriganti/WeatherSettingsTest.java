/*
 * Robolectric tests for Set_Weather_01, a list whose rows each open a choice dialog or another
 * screen. open() builds the screen and waits for the adapter and the loading dialog. choose() taps
 * a row, picks an item of the AlertDialog it opens, and waits again. title() and subtitle() read a
 * row by asking the adapter for a new view, so they show what the adapter holds now. The tests
 * check the stored preference and the row's text for temperature, location, wind, interval and
 * icon resolution.
 */
package com.lanrerix.paolobriganti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.location.Address;
import com.pb.location.LocationData;
import com.pb.location.LocationDataManager;
import com.pb.weather.WeatherData;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferences;
import com.pb.weather.WeatherPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 10: the weather settings (Set_Weather_01); its rows draw text icons, hence real graphics */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherSettingsTest {

	// rows of the settings list
	static final int THEME = 0, RESOLUTION = 1, LOCATION = 2, INTERVAL = 3, TEMPERATURE = 4, WIND = 5;

	/**
	 * Shared by every test and by the polled lambdas.
	 */
	private final Context c = Device.context();

	@Test
	public void choosingFahrenheitIsStoredAndShownInTheList() {
		ListView lv = open();
		// Before any choice the temperature row reads "Celsius".
		assertEquals("Celsius", title(lv, TEMPERATURE));

		// Item 1 of the temperature dialog is Fahrenheit.
		choose(lv, TEMPERATURE, 1);

		assertTrue(WeatherPreferencesManager.getPreferences(c).isFahrenheit());
		// The preference is already stored, but the row text may update later, so it is polled.
		assertTrue(Device.waitFor(() -> "Fahrenheit".equals(title(lv, TEMPERATURE))));
	}

	@Test
	public void aCityChosenThroughTheAddressSearchIsSavedShownAndUsedForTheWeatherRefresh() {
		Device.services();
		Device.locateAt(48.8566, 2.3522); // the device is in Paris
		ListView lv = open();
		// The list's context is the settings activity, needed to read what it started.
		Activity settings = (Activity) lv.getContext();

		choose(lv, LOCATION, 1); // another city
		IntentForResult search = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Act_AddressSearch.class.getName(), search.intent.getComponent().getClassName());
		// Robolectric only records the started intent, so the search screen is built from it by
		// hand.
		Activity found = Robolectric.buildActivity(Act_AddressSearch.class, search.intent).setup().get();
		((EditText) found.findViewById(R.id.address_search_et)).setText("Rome");
		ListView addresses = (ListView) found.findViewById(R.id.address_search_lv);
		// Waits for the search results and their click listener to be set before tapping one.
		assertTrue(Device.waitFor(() -> addresses.getAdapter() != null && addresses.getOnItemClickListener() != null));
		shadowOf(addresses).performItemClick(0);
		// The search's result code and intent are passed back by hand, as the system would on
		// return.
		shadowOf(settings).receiveResult(search.intent, shadowOf(found).getResultCode(), shadowOf(found).getResultIntent());

		assertFalse(WeatherPreferencesManager.getPreferences(c).isCurrentLocation());
		// The chosen city is stored as the city location data, and current-location mode is off.
		assertEquals("Rome", LocationDataManager.loadLocationData(c, LocationDataManager.CITY_LOCATION_DATA).getAddress().getLocality());
		assertTrue(Device.waitFor(() -> "Rome".equals(title(lv, LOCATION))));
		// the refresh the choice starts brings the weather of Rome, not of where the device is
		assertTrue(Device.waitFor(() -> WeatherDataManager.getLastUpdate(c) > 0));
		WeatherData weather = WeatherDataManager.loadWeatherData(c, WeatherDataManager.MSN_ENGINE);
		// The new weather names Rome although the device stays in Paris, so the refresh used the
		// chosen city.
		assertEquals("Rome, Italy", weather.getLocationName());
	}

	@Test
	public void theCurrentLocationShowsTheCityTheDeviceIsIn() {
		Device.services();
		Device.locateAt(48.8566, 2.3522); // Paris
		ListView lv = open();

		// Item 0 of the location dialog is the current location.
		choose(lv, LOCATION, 0);

		assertTrue(WeatherPreferencesManager.getPreferences(c).isCurrentLocation());
		assertEquals("Paris", title(lv, LOCATION));
		// The title is the device's city and the subtitle marks it as the current location.
		assertEquals(c.getString(R.string.currentLocation), subtitle(lv, LOCATION));
	}

	@Test
	public void offlineNoSearchOpensAndACancelledSearchKeepsTheSavedCity() {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		Device.services();
		// Oslo is stored as the chosen city before the screen opens, to prove that a cancelled
		// search keeps it.
		LocationDataManager.saveLocationData(c, new LocationData(null, new Address("Oslo", "Norway", "Oslo, Norway", 59.9139, 10.7522)),
				LocationDataManager.CITY_LOCATION_DATA);
		ListView lv = open();
		Activity settings = (Activity) lv.getContext();

		// Offline: choosing another city must only show a toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		choose(lv, LOCATION, 1);

		assertEquals(c.getString(R.string.noInternetConnection), ShadowToast.getTextOfLatestToast());
		// No search screen was started while offline.
		assertNull(shadowOf(settings).getNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(online);
		choose(lv, LOCATION, 1);
		IntentForResult search = shadowOf(settings).getNextStartedActivityForResult();
		// A cancelled search returns RESULT_CANCELED with no data.
		shadowOf(settings).receiveResult(search.intent, Activity.RESULT_CANCELED, null);

		assertEquals("Oslo", LocationDataManager.loadLocationData(c, LocationDataManager.CITY_LOCATION_DATA).getAddress().getLocality());
	}

	@Test
	public void windUnitsUpdateIntervalAndIconResolutionAreStoredAndShownAndTheThemeRowOpensTheChooser() {
		WeatherDataManager.setLastWeatherUpdate(c); // fresh weather: a new interval starts no refresh
		ListView lv = open();
		assertEquals("km/h", title(lv, WIND));
		// Before any choice the interval row reads "Every minute".
		assertEquals("Every minute", title(lv, INTERVAL));

		choose(lv, WIND, 0);
		// Item 4 of the interval dialog is every 2 hours, stored as 7200000 ms, as checked below.
		choose(lv, INTERVAL, 4);
		// Item 2 of the resolution dialog is high resolution.
		choose(lv, RESOLUTION, 2);

		WeatherPreferences wp = WeatherPreferencesManager.getPreferences(c);
		assertEquals("mph", wp.getWindSpeedUnits());
		assertEquals(7200000, wp.getUpdateInterval());
		assertEquals(WeatherPreferences.ICONS_RESOLUTION_HIGH, wp.getIconsResolution());
		assertTrue(Device.waitFor(() -> "mph".equals(title(lv, WIND)) && "Every 2 hours".equals(title(lv, INTERVAL))
				&& "High".equals(title(lv, RESOLUTION))));

		// The theme row opens no dialog; it starts the theme chooser directly.
		shadowOf(lv).performItemClick(THEME);
		assertEquals(Set_Weather_ThemeChooser.class.getName(),
				shadowOf((Activity) lv.getContext()).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens the settings screen and waits until its list is loaded */
	private static ListView open() {
		Activity a = Robolectric.buildActivity(Set_Weather_01.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.set_01_weather_lv);
		assertTrue(Device.waitFor(() -> lv.getAdapter() != null));
		// After the adapter is set, the screen may still be loading its rows on a thread.
		waitForLoading();
		return lv;
	}

	/** Taps a row of the list, then an item of the dialog it opens, and waits for the work it starts */
	private static void choose(ListView lv, int row, int item) {
		shadowOf(lv).performItemClick(row);
		// Picks the item at that position in the list of the dialog the row opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		waitForLoading();
	}

	/** Waits until the screen's "loading" dialog is gone: its thread has done */
	private static void waitForLoading() {
		// Takes the dialog shown last when called and polls until it is no longer showing.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(Device.waitFor(() -> !loading.isShowing()));
	}

	/** The title the list shows on a row */
	private static String title(ListView lv, int row) {
		// getView with a null convert view builds a fresh row from the adapter's current data, so
		// the text is right even if the list has not laid out again.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.lv_item_image_tv_title)).getText().toString();
	}

	private static String subtitle(ListView lv, int row) {
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.lv_item_image_tv_sub_title)).getText().toString();
	}
}
