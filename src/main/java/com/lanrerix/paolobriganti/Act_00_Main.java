/*
 * Main screen that lists each home-screen widget the user has enabled, with a title, subtitle and
 * preview image, and opens that widget's settings screen on tap. onCreate binds the views, shows
 * the app version and creates the external themes directory. Each onResume hides the list, starts
 * services, animates the header, rebuilds the rows on a worker thread through updateListView,
 * reveals the list on the UI thread and asks WidgetsManager to redraw all widgets. updateListView
 * keeps widget names by row position, so the click handler can map a tapped row back to its
 * widget. Other handlers toggle the list, open weather settings, back up or restore preferences
 * and follow the menu's links.
 */
package com.lanrerix.paolobriganti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.adapters.ListAdapterImageSimple;
import com.pb.android.AppManager;
import com.pb.apputils.BackupSettings;
import com.pb.apputils.Utilities;
import com.pb.apputils.WidgetsPaint;
import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;
import com.pb.utilities.ImageUtils;
import com.pb.weather.WeatherIcons;

import java.io.File;
import java.util.ArrayList;

public class Act_00_Main extends Activity {
	
	/**
	 * The activity itself, kept so inner runnables and listeners can use it as their context.
	 */
	Context c;
	ListView listView;
	TextView title;
	TextView subtitle;
	ImageView wnow;
	Button bt_weathersettings;
	/**
	 * Parallel lists where index i in each describes the same row: title here, subtitle in
	 * sublist, preview in imageslist and widget name in listValues.
	 */
	ArrayList<String> list = new ArrayList<String>();
	ArrayList<String> listValues = new ArrayList<String>();
	ArrayList<String> sublist = new ArrayList<String>();
	ArrayList<Drawable> imageslist = new ArrayList<Drawable>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c = this;
		setContentView(R.layout.activity_act_00_main);
		listView = (ListView) findViewById(R.id.main_lv_widgets);
		title = (TextView) findViewById(R.id.main_title);
		subtitle = (TextView) findViewById(R.id.main_subtitle);
		wnow = (ImageView) findViewById(R.id.main_icon);
		bt_weathersettings = (Button) findViewById(R.id.main_weather_settings);
		
		// If the package lookup fails, the stack trace is printed and the subtitle keeps whatever
		// text the layout gave it.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			subtitle.setText(this.getResources().getString(R.string.version)+" "+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// folders
		File wnow_dir = new File(WeatherIcons.EXTERNAL_STORAGE_THEMES_DIRECTORY);
		// mkdirs also creates missing parent folders; its false result when the folder already
		// exists is ignored.
		wnow_dir.mkdirs();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The list stays hidden until the rebuild finishes, so it can be revealed with a slide
		// animation.
		listView.setVisibility(View.GONE);
		
		Utilities.checkStartServices(c);
		
		Animation appear = AnimationUtils.loadAnimation(c, R.anim.appear);
		Animation push_up_in = AnimationUtils.loadAnimation(c, R.anim.push_up_in);
		Animation push_down_in = AnimationUtils.loadAnimation(c, R.anim.push_down_in);
		title.startAnimation(push_down_in);
		subtitle.startAnimation(appear);
		wnow.startAnimation(appear);
		// Unlike the other views, the button only gets its animation assigned with setAnimation
		// rather than started at once.
		bt_weathersettings.setAnimation(push_up_in);
		
		  // Reading widget settings and building drawables happens off the UI thread; only view
		  // changes are posted back with runOnUiThread.
		  new Thread() {
			    public void run() {
		        Looper.myLooper();
		        // Each resume starts a new thread, so prepare runs once per thread.
		        Looper.prepare();
        	
			    updateListView();
			    
			    // Posted after updateListView has already queued setAdapter on the same UI queue,
			    // so the adapter is in place before the list is shown.
			    runOnUiThread(new Runnable() {
			          public void run() {
			        	  Animation slide_right_in = AnimationUtils.loadAnimation(c, R.anim.slide_right_in);
			            	listView.startAnimation(slide_right_in);
			            	listView.setVisibility(View.VISIBLE);
			          }
			        });
					
		      }
		    }.start();
		
		// Update all widgets
	    WidgetsManager.updateWidgets(c, WidgetsManager.ACTION_REDRAW_WIDGETS);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	/**
	 * Toggles the list: VISIBLE or INVISIBLE slides it out to GONE, GONE slides it in; the icon
	 * replays its appear animation on every tap.
	 */
	public void show_lv_widgets(View v) {
		Animation appear = AnimationUtils.loadAnimation(c, R.anim.appear);
		Animation slide_right_in = AnimationUtils.loadAnimation(c, R.anim.slide_right_in);
		Animation slide_left_out = AnimationUtils.loadAnimation(c, R.anim.slide_left_out);

		wnow.startAnimation(appear);

		if (listView.getVisibility() == View.GONE) {
			listView.startAnimation(slide_right_in);
			listView.setVisibility(View.VISIBLE);
		}
		else {
			listView.startAnimation(slide_left_out);
			listView.setVisibility(View.GONE);
		}
	}
	
	public void Set_Weather_01(View v) {
		Intent settings = new Intent(c, Set_Weather_01.class);
		// NEW_TASK is added to every settings launch from this screen, including those started
		// from the list.
		settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(settings);
	}
	
	/**
	 * Also called from the options menu with a null view, which is fine because the view is
	 * unused.
	 */
	public void goToMarket(View v) {
		Intent goToMarket = AppManager.getAppPlayStoreIntentByDeveloper("Jane Doe");
		startActivity(goToMarket);
	};
	
	public void twitter(View v) {
		Intent twitter = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/Jane_Doe"));
		startActivity(twitter);
	}
	
	/**
	 * Clears all four lists first, so repeated resumes do not append duplicate rows; one rebuild
	 * runs at a time. The order of the blocks below sets the row order.
	 */
	public synchronized void updateListView() {
		list.clear();
		listValues.clear();
		sublist.clear();
		imageslist.clear();
		
		Widgets settings = new Widgets(c);
		
		// Clock
		if (settings.is_enabled(c, Widget_01_Clock.widgetName)) {
			list.add(c.getResources().getString(R.string.clock));
			sublist.add(c.getResources().getString(R.string.widget_now_clock));
			imageslist.add(c.getResources().getDrawable(R.drawable.widget_01_clock));
			listValues.add(Widget_01_Clock.widgetName);
		}
		
		// Clock 4x1
		if (settings.is_enabled(c, Widget_03_ClockW41.widgetName)) {
			list.add(c.getResources().getString(R.string.weatherclock));
			sublist.add(c.getResources().getString(R.string.widget_now_clockw41));
			imageslist.add(c.getResources().getDrawable(R.drawable.widget_03_clock41));
			listValues.add(Widget_03_ClockW41.widgetName);
		}
		
		// Weather Clock 4x2
		if (settings.is_enabled(c, Widget_03_ClockW42.widgetName)) {
			list.add(c.getResources().getString(R.string.weatherclock));
			sublist.add(c.getResources().getString(R.string.widget_now_clockw42));
			imageslist.add(c.getResources().getDrawable(R.drawable.widget_03_clockw42));
			listValues.add(Widget_03_ClockW42.widgetName);
		}
		
		// Weather Clock 4x3
		if (settings.is_enabled(c, Widget_03_ClockW.widgetName)) {
			list.add(c.getResources().getString(R.string.weatherclock));
			sublist.add(c.getResources().getString(R.string.widget_now_clockw43));
			imageslist.add(c.getResources().getDrawable(R.drawable.widget_03_clockw43));
			listValues.add(Widget_03_ClockW.widgetName);
		}
		
		// Weather
		if (settings.is_enabled(c, Widget_02_Weather.widgetName)) {
			list.add(c.getResources().getString(R.string.weather));
			sublist.add(c.getResources().getString(R.string.widget_now_weather));
			imageslist.add(c.getResources().getDrawable(R.drawable.widget_02_weather));
			listValues.add(Widget_02_Weather.widgetName);
		}
		
		// Calendar
		if (settings.is_enabled(c, Widget_04_Calendar.widgetName)) {
			list.add(c.getResources().getString(R.string.calendar));
			sublist.add(c.getResources().getString(R.string.widget_now_calendar));
			imageslist.add(c.getResources().getDrawable(R.drawable.widget_04_calendar));
			listValues.add(Widget_04_Calendar.widgetName);
		}
		
		// AnalogClock 4x3
		if (settings.is_enabled(c, Widget_05_AnalogClock43.widgetName)) {
			list.add(c.getResources().getString(R.string.analogClock));
			sublist.add(c.getResources().getString(R.string.widget_now_analog_clock43));
			// Unlike the other rows, this preview is painted at runtime by WidgetsPaint onto an
			// empty bitmap rather than loaded from a drawable resource.
			imageslist.add(ImageUtils.bitmapToDrawable(c, WidgetsPaint.getAnalogClock(c, ImageUtils.noBitmap(), "", "", "", 15, 4, 0, 0, 0, 0, 0, 0, 0)));
			listValues.add(Widget_05_AnalogClock43.widgetName);
		}
		
		// toArray copies the current rows into arrays, so the adapter's data does not change when
		// the lists are cleared on the next rebuild.
		String[] titles = new String[list.size()];
		list.toArray(titles);
		String[] subtitles = new String[sublist.size()];
		sublist.toArray(subtitles);
		Drawable[] images = new Drawable[imageslist.size()];
		imageslist.toArray(images);
		final ListAdapterImageSimple adapter = new ListAdapterImageSimple(c, titles, subtitles, images);
		
		// This method runs on the worker thread, so setting the adapter is posted to the UI
		// thread.
		runOnUiThread(new Runnable() {
	          public void run() {
	        		listView.setAdapter(adapter);
	          }
     	});
		
		// The listener reads listValues when a row is tapped. Example: with only Clock and Weather
		// enabled, position 1 holds Widget_02_Weather.widgetName and opens Set_02_Weather.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// A name that matches no branch opens nothing.
				if(listValues.get(position).equals(Widget_01_Clock.widgetName)) {
					Intent settings = new Intent(c, Opt_01_Clock.class);
					settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(settings);
				}
				else if(listValues.get(position).equals(Widget_03_ClockW41.widgetName)) {
					Intent settings = new Intent(c, Opt_03_ClockW41.class);
					settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(settings);
				}
				
				else if(listValues.get(position).equals(Widget_03_ClockW42.widgetName)) {
					Intent settings = new Intent(c, Opt_03_ClockW42.class);
					settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(settings);
				}
				else if(listValues.get(position).equals(Widget_03_ClockW.widgetName)) {
					Intent settings = new Intent(c, Opt_03_ClockW.class);
					settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(settings);
				}
				
				else if(listValues.get(position).equals(Widget_02_Weather.widgetName)) {
					Intent settings = new Intent(c, Set_02_Weather.class);
					settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(settings);
				}
				
				else if(listValues.get(position).equals(Widget_04_Calendar.widgetName)) {
					Intent settings = new Intent(c, Set_04_Calendar.class);
					settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(settings);
				}
				
				else if(listValues.get(position).equals(Widget_05_AnalogClock43.widgetName)) {
					Intent settings = new Intent(c, Opt_05_AnalogClock43.class);
					settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(settings);
				}
				
			}
		});
	}

	public void backup(View v) {
		// Both backup and restore use the same file name and label, so restore offers the backups
		// this method writes.
		BackupSettings.backup_InternalFile(c, "widgets_preferences", "widgets_preferences", "Widgets Now");
	}
	public void restore(View v) {
		BackupSettings.restore_dialog_list(c, "Widgets Now", "widgets_preferences");
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_act_00_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including ids that match no case.
		switch (item.getItemId()) {
			case R.id.goToMarket:
				goToMarket(null);
				break;
			case R.id.twitter:
				twitter(null);
				break;
		}
		return true;
	}
	
}
