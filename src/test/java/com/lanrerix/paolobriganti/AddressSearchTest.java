/*
 * Robolectric tests that drive Act_AddressSearch through its views. Text typed into the search
 * field starts a lookup off the main thread. The tests wait for the list's adapter and click
 * listener, then check the rows, the result Intent and the toasts. Device supplies the context and
 * the waiting and clicking helpers.
 */
package com.lanrerix.paolobriganti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.location.LocationData;
import com.pb.location.LocationDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the address search (Act_AddressSearch) */
@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {

	private final Context c = Device.context();

	@Test
	public void typingACityListsItsAddressAndATapReturnsItToTheCaller() {
		Device.services();
		Activity a = Robolectric.buildActivity(Act_AddressSearch.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.address_search_lv);

		((EditText) a.findViewById(R.id.address_search_et)).setText("rome");

		// The search runs asynchronously, so the test polls until both the adapter and the item
		// listener are set before reading rows.
		assertTrue(Device.waitFor(() -> lv.getAdapter() != null && lv.getOnItemClickListener() != null));
		// populateItems lays out the ListView's children from the adapter, so getChildAt can
		// return rows.
		shadowOf(lv).populateItems();
		assertEquals(1, lv.getChildCount());
		assertEquals("Rome", ((TextView) lv.getChildAt(0).findViewById(R.id.lv_item_normal_title)).getText().toString());
		assertEquals("Rome, Italy", ((TextView) lv.getChildAt(0).findViewById(R.id.lv_item_normal_subtitle)).getText().toString());

		shadowOf(lv).performItemClick(0);

		// A tap ends the screen with RESULT_OK, and the result Intent decodes back to the same
		// place, with coordinates matching within 1e-6.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		LocationData chosen = LocationDataManager.getLocationDataFromIntent(c, shadowOf(a).getResultIntent());
		assertEquals("Rome", chosen.getAddress().getLocality());
		assertEquals("Italy", chosen.getAddress().getCountry());
		assertEquals(41.9028, chosen.getLocation().getLatitude(), 1e-6);
		assertEquals(12.4964, chosen.getLocation().getLongitude(), 1e-6);
	}

	@Test
	public void aRowTappedWhileALaterSearchIsOnItsWayReturnsThePlaceTheRowShows() throws InterruptedException {
		Device.services();
		Activity a = Robolectric.buildActivity(Act_AddressSearch.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.address_search_lv);
		EditText et = (EditText) a.findViewById(R.id.address_search_et);
		et.setText("rome");
		assertTrue(Device.waitFor(() -> lv.getAdapter() != null && lv.getOnItemClickListener() != null));

		et.setText("paris"); // found, and handed to the screen, which has not shown it yet
		// Waits until the main looper has work queued, meaning the paris result has been posted
		// but not yet run. The extra 200 ms gives it time to settle before the row tap.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			Thread.sleep(20);
		}
		Thread.sleep(200);
		// Row 0 still shows Rome, so the returned place must be Rome, not the newer result.
		Device.clickRow(lv, 0);

		LocationData chosen = LocationDataManager.getLocationDataFromIntent(c, shadowOf(a).getResultIntent());
		assertEquals("Rome", chosen.getAddress().getLocality());
	}

	@Test
	public void anEmptyFindAsksForANameAndAnUnknownPlaceGivesNoCity() {
		Device.services();
		Activity a = Robolectric.buildActivity(Act_AddressSearch.class).setup().get();

		a.findViewById(R.id.address_search_bt).performClick();

		assertEquals(c.getString(R.string.itsNecToInLocName), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no search left "in progress"

		((EditText) a.findViewById(R.id.address_search_et)).setText("Atlantis");

		assertTrue(Device.waitFor(() -> c.getString(R.string.noCity).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, ((ListView) a.findViewById(R.id.address_search_lv)).getAdapter());
		assertFalse(a.isFinishing());
	}

	@Test
	public void withoutInternetTheSearchSaysSoAndCloses() {
		// A null active network is enough: the screen checks connectivity on start, shows a toast
		// and finishes before any search.
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		Activity a = Robolectric.buildActivity(Act_AddressSearch.class).setup().get();

		assertEquals(c.getString(R.string.noInternetConnection), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
