/*
 * Shows a weather settings screen as a seven-row list, where each row's title, subtitle and icon
 * come from the stored weather preferences, the saved location and the last loaded weather data.
 * Tapping a row opens a chooser dialog or another activity. A dialog choice saves a preference and
 * then calls update, which on a background thread can refetch weather, then rebuilds the list and
 * refreshes widgets. Choosing another city opens an address search activity for a result, and
 * onActivityResult saves the chosen city. The fields c, listView and loading are shared by the UI
 * thread and these worker threads.
 */
package com.lanrerix.paolobriganti;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.adapters.ListAdapterImageSimple;
import com.pb.android.AUI;
import com.pb.apputils.Utilities;
import com.pb.location.LocationData;
import com.pb.location.LocationDataManager;
import com.pb.objects.WidgetsManager;
import com.pb.utilities.Font;
import com.pb.utilities.ImageUtils;
import com.pb.utilities.JavaUtils;
import com.pb.weather.WeatherData;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferences;
import com.pb.weather.WeatherPreferencesManager;
import com.pb.weather.WeatherTheme;

public class Set_Weather_01 extends Activity {

	/**
	 * Request code sent by searchCity and checked again in onActivityResult to recognise the
	 * address search result.
	 */
	public final static int CODE = 0;
	
	/**
	 * Holds this activity itself, so it serves as the Context everywhere and can be cast back to
	 * Activity in searchCity.
	 */
	Context c;
	AUI aui;
	
	ListView listView;
	
	/**
	 * Progress dialog shown during background refreshes; onResume and update replace it, and it is
	 * dismissed by the worker thread or by onPause.
	 */
	ProgressDialog loading;
	
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	c = this;
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_01_weather);
        
        aui = new AUI(c);
        
        //Check whether the location manager is enabled
	    AUI.isLocationManagerEnabledDialog(c);
        
        listView = (ListView) findViewById(R.id.set_01_weather_lv);
        
        
        
    }    
    @Override
    public void onResume() {
    	super.onResume();

    	// The list is rebuilt on every resume, so changes made in the theme chooser or the address
    	// search show up when the user comes back.
    	loading = ProgressDialog.show(c, c.getResources().getString(R.string.app_name), c.getResources().getString(R.string.loading), true);
        new Thread() {
            public void run() {
                // Each worker thread prepares its own Looper before calling helpers; the result of
                // myLooper() is discarded.
                Looper.myLooper();
                Looper.prepare();
                
                updateListView();
                loading.dismiss();
            }
        }.start();
        
        
        
    }
    @Override
    public void onPause() {
    	super.onPause();
    	// Dismisses the dialog so it does not stay attached to an activity that has left the
    	// foreground; it is null if onResume has not run yet.
    	if(loading != null) {
    		loading.dismiss();
    	}
    	
    }
    
    /**
     * With updateWeather false, only the list and the widgets are refreshed from already stored
     * data and no new weather is fetched.
     */
    private void update(final boolean updateWeather) {
    	loading = ProgressDialog.show(c, c.getResources().getString(R.string.app_name), c.getResources().getString(R.string.loading), true);
        new Thread() {
            public void run() {
                Looper.myLooper();
                Looper.prepare();
                
                if(updateWeather)
                	WeatherDataManager.update(c);
                
                updateListView();
                updateWidgets();
                loading.dismiss();
            }
        }.start();
    }
    
    private void weatherTheme() {
		Intent i = new Intent(c, Set_Weather_ThemeChooser.class);
		c.startActivity(i);
    }
    
    private void selectIconsResolution() {
    	
    	// The same array supplies the dialog labels, and the tapped index (not the string) is
    	// stored, which updateListView later uses as an index into both resolution arrays.
    	final String[] iconsResolutionValues = c.getResources().getStringArray(R.array.weatherIconsResolutionValues);
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setItems(iconsResolutionValues, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Save preference
				WeatherPreferencesManager.setIconsResolutionPreference(c, which);
				
				update(true);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    
    private void selectLocation() {

		final String[] gpsNetwork = {
				c.getResources().getString(R.string.currentLocation),
				c.getResources().getString(R.string.useAnotherCity) 
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setItems(gpsNetwork, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the device location and index 1 a fixed city; choosing 1 also
				// launches the address search.
				if (which == 0) {
					WeatherPreferencesManager.setUseCurrentLocationPreference(c, true);

				} else if (which == 1) {
					WeatherPreferencesManager.setUseCurrentLocationPreference(c, false);
			        searchCity();
				}
				
				// Runs right away for both choices, so for a city search it refreshes with the
				// previously saved city; the new city is applied later through onActivityResult
				// and cityFounded.
				update(true);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    private void selectFreq() {
    	final String[] freq = c.getResources().getStringArray(R.array.updWeatherFreq);
		final String[] freqValues = c.getResources().getStringArray(R.array.updWeatherFreqValues);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(c.getResources().getString(R.string.updateWeatherFreq));
		builder.setItems(freq, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				// The labels and the stored values are parallel arrays, so the tapped index picks
				// the matching interval string.
				WeatherPreferencesManager.setUpdateIntervalPreference(c, freqValues[which]);
				
		    	// CHECK IF REFRESH TIME IS ACTIVE
				Utilities.checkUpdateWeatherReceiver(c);		    	
				
				// Only the schedule changed, so the list and widgets are redrawn without fetching
				// weather again.
				update(false);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    private void selectTemp() {
    	
		final String[] temperature = {
				c.getResources().getString(R.string.tempCelsius),
				c.getResources().getString(R.string.tempFahrenheit)
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setItems(temperature, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					WeatherPreferencesManager.setFahrenheitPreference(c, false);
					
				} else if (which == 1) {
					WeatherPreferencesManager.setFahrenheitPreference(c, true);
				}
				
				update(true);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    private void selectWindSpeedUnits() {
    	final String[] speedUnits = {
    			"mph",
    			"km/h"
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setItems(speedUnits, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// The stored value is "mph" or "kmh", while the labels shown are "mph" and
					// "km/h"; updateListView maps them back.
					WeatherPreferencesManager.setWindSpeedUnitsPreference(c, "mph");
					
				} else if (which == 1) {
					WeatherPreferencesManager.setWindSpeedUnitsPreference(c, "kmh");
				}
				
				update(true);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    //ListView
    private void updateListView() {
    	
    	// The array positions 0 to 6 must match the cases of the click listener below; the
    	// defaults here are overwritten further down wherever a preference applies.
    	String[] titles = new String[] {
    			c.getResources().getString(R.string.weatherTheme), //0
    			c.getResources().getString(R.string.weatherIconsResolution), //1
    			c.getResources().getString(R.string.currentLocation), //2
    			c.getResources().getString(R.string.updateWeatherFreq), //3
    			c.getResources().getString(R.string.tempCelsius), //4
    			c.getResources().getString(R.string.windSpeedUnits),//5
    			c.getResources().getString(R.string.updateWeather) //6
    	};
    	
    	String[] subTitles = new String[] {
    			c.getResources().getString(R.string.weatherTheme), //0
    			c.getResources().getString(R.string.weatherIconsResolution), //1
    			c.getResources().getString(R.string.chooseCity), //2
    			c.getResources().getString(R.string.updateWeatherFreqSub), //3
    			c.getResources().getString(R.string.tempCelsiusSub), //4
    			c.getResources().getString(R.string.windSpeedUnits), //5
    			c.getResources().getString(R.string.neverUpdated) //6
    	};
    	
    	// Every slot starts null; a slot that no branch below fills is passed to the adapter as
    	// null.
    	Drawable[] images = new Drawable[titles.length];
    	
    	//-------------------------------------------------------------------
    	WeatherPreferences WP = WeatherPreferencesManager.getPreferences(c);
    	//-------------------------------------------------------------------
    	WeatherTheme WT = WP.getTheme();
    	
    	titles[0] = WT.getName();
    	
    	// The preview icon is rendered with the current theme at 100 dp, converted to pixels.
    	images[0] = ImageUtils.bitmapToDrawable(
    			c,
    			WeatherDataManager.getIcon(c, 35, false, AUI.dpToPx(c, 100), WT)
    	);
    	
    	
    	//-----------------------------------
    	//ICONS RESOLUTION
    	String resName = c.getResources().getStringArray(R.array.weatherIconsResolutionValues) [WP.getIconsResolution()];
		// The stored resolution index selects both the name and its subtitle, so both arrays must
		// have at least as many entries as there are choices.
		titles [1] = resName;
		subTitles [1] = c.getResources().getStringArray(R.array.weatherIconsResolutionValuesSub) [WP.getIconsResolution()];

		// The first character of the resolution name is drawn as the row icon, so the name must
		// not be empty.
		Bitmap canvasToBitmap = ImageUtils.textUCCToBitmap(
				c,
				resName.toCharArray()[0] + "",
				new Font("Roboto-Medium.ttf", "assets"), 
				100,
				Color.WHITE
		);
		
    	images [1] = ImageUtils.bitmapToDrawable(
    			c,
    			canvasToBitmap
    	);
		
		
    	//LOCATION
    	LocationData LD = WeatherDataManager.getLocationData(c, WP.isCurrentLocation(), false);
    	
    	String city;
    	// With no saved location or no address, the title becomes the upper-cased search label.
    	if(LD != null && LD.getAddress() != null) {
    		city = LD.getAddress().getLocality();
    	} else {
    		city = c.getResources().getString(R.string.search).toUpperCase();
    	}
		titles [2] = city;
		
		
		//LOCATION SOURCE
		if(WP.isCurrentLocation()) {
	        subTitles [2] = c.getResources().getString(R.string.currentLocation);
	        images [2] = c.getResources().getDrawable(R.drawable.gps_location);
	        
	        // When JavaUtils.isNotEmpty rejects the locality, the title falls back to the label of
	        // the location source.
	        if(!JavaUtils.isNotEmpty(city)) 
	        	titles [2] = c.getResources().getString(R.string.currentLocation);
        
		} else {
        	subTitles [2] = c.getResources().getString(R.string.chooseCity);
        	images [2] = c.getResources().getDrawable(R.drawable.search);
	
	        if(!JavaUtils.isNotEmpty(city)) 
	        	titles [2] = c.getResources().getString(R.string.chooseCity);
        	
		}

		
		//FREQUENCY OF UPDATE
		
		long freq = WP.getUpdateInterval();
		
		// The interval is stored in milliseconds. For example 900000 gives 900 s, which is above
		// 60, so 15 and "15m"; 7200000 gives 7200, then 120, then 2 and "2h". Exactly 60 s stays
		// "60s" because the tests are strictly greater than.
		long freqView = freq / 1000;
		String freqStr = freqView + "s";
		if(freqView > 60) {
			freqView = freqView / 60;
			freqStr = freqView + "m";
			if(freqView > 60) {
				freqView = freqView / 60;
				freqStr = freqView + "h";
			}
		}
		// A zero interval is shown as "N" rather than "0s".
		if(freq == 0) freqStr = "N";
		
		final String[] freqs = c.getResources().getStringArray(R.array.updWeatherFreq);
		final String[] freqsValues = c.getResources().getStringArray(R.array.updWeatherFreqValues);
		// The row title and icon are set only when the stored interval equals one of the listed
		// values; otherwise the title stays the default and images[3] stays null.
		for(int i = 0; i<freqsValues.length; i++) {
			if(freq == Integer.valueOf(freqsValues[i])) {
				titles [3] = freqs[i];
				images[3] = ImageUtils.bitmapToDrawable(
		    			c,
		    			ImageUtils.textUCCToBitmap(
		    					c, 
		    					freqStr, 
		    					new Font("Roboto-Medium.ttf", "assets"), 
		    					100, 
		    					Color.WHITE)
		    	);
				break;
			}
		}
        
        //TEMPERATURE
		if(!WP.isFahrenheit()) {
	        images [4] = ImageUtils.bitmapToDrawable(
	    			c,
	    			ImageUtils.textUCCToBitmap(
	    					c, 
	    					"°C", 
	    					new Font("Roboto-Medium.ttf", "assets"), 
	    					100, 
	    					Color.WHITE) 
	    	);
		} else {
			titles [4] = c.getResources().getString(R.string.tempFahrenheit);
			subTitles [4] = c.getResources().getString(R.string.tempFahrenheitSub);
			images [4] = ImageUtils.bitmapToDrawable(
	    			c,
	    			ImageUtils.textUCCToBitmap(
	    					c, 
	    					"°F", 
	    					new Font("Roboto-Medium.ttf", "assets"), 
	    					100, 
	    					Color.WHITE) 
	    	);
		}
		
		
		//WIND SPEED UNITS
		if(WP.getWindSpeedUnits().equals("mph")) {
			titles[5] = "mph";
			images[5] = ImageUtils.bitmapToDrawable(
					c,
					ImageUtils.textUCCToBitmap(
							c,
							"mph",
							new Font("Roboto-Medium.ttf", "assets"),
							100,
							Color.WHITE)
			);
		} else if(WP.getWindSpeedUnits().equals("kmh")) {
			titles[5] = "km/h";
			images[5] = ImageUtils.bitmapToDrawable(
					c,
					ImageUtils.textUCCToBitmap(
							c,
							"km/h",
							new Font("Roboto-Medium.ttf", "assets"),
							100,
							Color.WHITE)
			);
		}
		
		//UPDATE WEATHER
		WeatherData WD = WeatherDataManager.loadWeatherData(c, WP.getEngine());
        
		images [6] = c.getResources().getDrawable(R.drawable.update);
        // Without loaded weather or a timestamp, the subtitle keeps the never-updated text.
        if(WD!=null && WD.getTimeStamp() != null)
        	subTitles [6] = c.getResources().getString(R.string.lastUpdate) + 
        					": " + 
        					WD.getTimeStamp();
        
        
        // This method runs on worker threads, so only the adapter assignment is passed to the UI
        // thread.
        final ListAdapterImageSimple adapter = new ListAdapterImageSimple(
				this, 
				titles, 
				subTitles, 
				images
		);
        
        // used to update the list from another thread
        this.runOnUiThread(new Runnable() {
			public void run() {
				listView.setAdapter(adapter);
			}
		});
        
        // The listener is set again on each rebuild; positions map to the rows in the order of the
        // titles array.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					weatherTheme();
					break;
					
				case 1:
					selectIconsResolution();
					break;

				case 2:
					selectLocation();
					break;
					
				case 3:
					selectFreq();
					break;

				case 4:
					selectTemp();
					break;

				case 5:
					selectWindSpeedUnits();
					break;

				case 6:
					update(true);
					break;
					

				default: break;
				}
			}
        }); 
    }
    
    
    	
	/**
	 * Without a connection, only a toast is shown and the location preference already saved by
	 * selectLocation stays as it is.
	 */
	private void searchCity() {

		// Check Internet connectivity
		if(AUI.isInternetOn(c)) {
			Intent intent = new Intent();
			intent.setClass(this, Act_AddressSearch.class);
    		((Activity)c).startActivityForResult(intent, CODE);
		}
		else {
			aui.toastLong(c.getResources().getString(R.string.noInternetConnection));
		}
	}

	/**
	 * Saves the picked city under the city key and refreshes on a new thread, without a progress
	 * dialog.
	 */
	private void cityFounded(LocationData LD) {
		LocationDataManager.saveLocationData(c, LD, LocationDataManager.CITY_LOCATION_DATA);
        new Thread() {
            public void run() {
                Looper.myLooper();
                Looper.prepare();
                Utilities.asyncUpdateWeatherAndWidgets(c);
                updateListView();
                updateWidgets();
            }
        }.start();

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with other request codes, or a cancelled search, are ignored.
		if(requestCode == CODE) {
			if(resultCode == Activity.RESULT_OK) {
				
				LocationData locationData = LocationDataManager.getLocationDataFromIntent(c, data);
	    		cityFounded(locationData);
			}
		}
	}
    
    //UPDATE WIDGETS
    private void updateWidgets() {
    	// Notifies the app widgets that weather data changed so they redraw.
    	WidgetsManager.updateWidgets(c, WidgetsManager.ACTION_WEATHER_UPDATED);
    }
    
    
    /**
     * An adapter variant that takes Bitmaps; the screen itself uses ListAdapterImageSimple with
     * Drawables.
     */
    @SuppressWarnings("unused")
	class ListAdapter extends ArrayAdapter<String> {
		private final Context context;
	    private final String[] titles;
	    private final String[] subTitles;
	    private final Bitmap[] images;
	    
		public ListAdapter(Context context, String[] titles, String[] subTitles, Bitmap[] images) {
			super(context, R.layout.lv_dialog_item_image, titles);
			this.context = context;
			this.titles = titles;
			this.subTitles = subTitles;
			this.images = images;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated for every position, and convertView is not reused.
			View rowView = inflater.inflate(R.layout.lv_dialog_item_image, parent, false);
			
			TextView tv_title = (TextView) rowView.findViewById(R.id.lv_dialog_item_image_tv_title);
	    	tv_title.setText(titles[position]);
	    			
	    	TextView tv_subTitle = (TextView) rowView.findViewById(R.id.lv_dialog_item_image_tv_sub_title);
			// Subtitles are optional: with null the subtitle view is removed, otherwise the title
			// is drawn in dark gray above it.
			if(subTitles != null){
	    		tv_subTitle.setText(subTitles[position]);
	    		tv_title.setTextColor(Color.DKGRAY);
			} else {
				tv_subTitle.setVisibility(View.GONE);
			}
			
			ImageView iv_icon = (ImageView) rowView.findViewById(R.id.lv_dialog_item_image_iv_icon);
			if(iv_icon != null) {
				iv_icon.setImageBitmap(images[position]);
			} else {
				iv_icon.setVisibility(View.GONE);
			}
			return rowView;
		}
	}

}
