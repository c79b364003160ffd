package com.lanrerix.paolobriganti;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pb.adapters.ListAdapterSimple;
import com.pb.android.AUI;
import com.pb.location.Address;
import com.pb.location.LocationData;
import com.pb.location.LocationDataManager;
import com.pb.utilities.JavaUtils;

/**
 * Looks up places by name and returns the chosen one as LocationData in the result intent with
 * RESULT_OK.
 */
public class Act_AddressSearch extends Activity {

	Context c;

	EditText et;
	ListView lv;
	ProgressDialog progress;

	AUI aui;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		c = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_address_search);
		
		aui = new AUI(c);

		et = (EditText) findViewById(R.id.address_search_et);
		lv = (ListView) findViewById(R.id.address_search_lv);
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each text change starts its own search for the whole current text, not just the
				// changed part.
				find(et.getText().toString());
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Searching needs the network, so without it the activity closes right away with a toast.
		if (!AUI.isInternetOn(c)) {
			aui.toastLong(c.getResources().getString(R.string.noInternetConnection));
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (progress != null)
			progress.dismiss();
	}

	// Search
	public void find(final String addressName) {
		// The geocoding lookup runs off the UI thread. A null or empty result shows the no-city
		// toast and leaves the list as it was.
		Thread t = new Thread() {
			public void run() {
				Looper.myLooper();
				Looper.prepare();

				// search for address name
				Address[] addresses = LocationDataManager.getAddressListFromAddressName(c, addressName);
				// If list result is not null fill the list
				if (addresses != null && addresses.length > 0) {
					updateListView(addresses);
				} else
					runOnUiThread(new Runnable() {
						// if not, print no found
						public void run() {
							aui.toastLong(c.getResources().getString(R.string.noCity));
						}
					});
				if (progress != null)
					progress.dismiss();
			}
		};
		t.start();
	}

	// Search
	public void find(View v) {

		// The dialog is shown before the input check, so empty input has to dismiss it again.
		progress = ProgressDialog.show(c, c.getResources().getString(R.string.app_name), c.getResources().getString(R.string.searchInProgress), true);

		final String addressName = et.getText().toString();
		// send input to the find method
		if (JavaUtils.isNotEmpty(addressName))
			find(addressName);
		else {
			if (progress != null)
				progress.dismiss();
			aui.toastLong(c.getResources().getString(R.string.itsNecToInLocName));
		}
	}

	// here the listview is filled and managed
	private void updateListView(final Address[] addresses) {
		// Index i of title and subTitle both come from addresses[i], so a clicked list position
		// maps straight back into addresses.
		String[] title = new String[addresses.length];
		String[] subTitle = new String[addresses.length];

		// locality as title, formatted address as subtitle
		for (int i = 0; i < addresses.length; i++) {
			title[i] = addresses[i].getLocality();
			subTitle[i] = addresses[i].getFormattedAddress();
		}

		final ListAdapterSimple adapter = new ListAdapterSimple(Act_AddressSearch.this, title, subTitle);

		runOnUiThread(new Runnable() {
			public void run() {
				lv.setAdapter(adapter);
				// The listener is set together with its adapter, so a tapped row maps into the
				// addresses that the list shows, whichever search finished last.
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// do an intent
						Intent intent = new Intent();
						// create a Location object to send back
						Location location = new Location("");
						// and set the address data
						location.setLatitude(addresses[position].getLatitude());
						location.setLongitude(addresses[position].getLongitude());
						// The location carries only the address coordinates, with an empty provider name;
						// both go into the result intent.
						LocationData LD = new LocationData(location, addresses[position]);
						LocationDataManager.putLocationDataToIntent(c, LD, intent);

						// return the result to the original activity context and
						// the intent
						setResult(Activity.RESULT_OK, intent);
						// close the activity
						finish();

					}
				});
			}
		});

	}

}
