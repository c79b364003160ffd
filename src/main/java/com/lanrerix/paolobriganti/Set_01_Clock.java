/*
 * Settings screen for the clock widget, showing six rows, each with a preview image of one element
 * drawn from the stored settings. onResume registers the SETTINGS_CHANGED receiver and builds the
 * list on a worker thread behind a progress dialog. The background row uses the inherited colour
 * picker, and the other rows open the matching Pref_ activity with the same preference key and
 * widget name. When a change broadcast arrives, the receiver saves the background colour, redraws
 * the widget and rebuilds the list.
 */
package com.lanrerix.paolobriganti;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.adapters.ListAdapterImageSimple;
import com.pb.apputils.Utilities;
import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;
import com.pb.utilities.CalendarManager;
import com.pb.utilities.Font;
import com.pb.utilities.ImageUtils;
import com.pb.utilities.SettingsActivity;

import java.util.Calendar;

/**
 * 
 * Activity to set preferences for the clock widget
 *
 */
public class Set_01_Clock extends SettingsActivity{
	Context c;
	ProgressDialog loading;
	ListView listView;
	TextView textView;
	/**
	 * The key prefix and widget name come from Widget_01_Clock statics, so this screen always
	 * edits that widget's settings and passes both on to the Pref_ screens.
	 */
	String preference=Widget_01_Clock.preference;
	Widgets settings;
	String	widgetName=Widget_01_Clock.widgetName;
	
    //onCreate method
	public void onCreate(Bundle savedInstanceState) {
		c=this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_list);
		
		Utilities.checkStartServices(c);
		
		//bind views by id
		listView = (ListView) findViewById(R.id.set_lv);
		textView=(TextView) findViewById(R.id.set_title);
		textView.setText(getResources().getString(R.string.widget_now_clock));
	}
	
	//broadcastreceiver
    public  BroadcastReceiver onSettingsChanged=new BroadcastReceiver()  {
        // The parameter c shadows the field, hence Set_01_Clock.this.c for the save. colorP,
        // inherited from SettingsActivity, is written as the background colour on every change
        // broadcast, whichever setting was edited.
        @Override
        public void onReceive(Context c, Intent intent) {
	        //apply color
	        settings.set_background_color(Set_01_Clock.this.c, preference, colorP);    
	        
	        //send broadcast to update widget
	        WidgetsManager.redrawWidget(c, settings, widgetName);
	        // Here the rebuild runs on the main thread, unlike the worker thread used in onResume.
	        updateListView();
		 }
    };
    
   //onResume method
	 public void onResume() {
		   super.onResume();
		   registerReceiver(onSettingsChanged, new IntentFilter("com.pb.utilities.SettingsActivity.SETTINGS_CHANGED"));

		    // The dialog is indeterminate; the worker dismisses it when updateListView ends, and
		    // onPause dismisses it too.
		    loading = ProgressDialog.show(c, c.getResources().getString(R.string.app_name), c.getResources().getString(R.string.loading), true);
		    new Thread() {
	            public void run() {
	                // Looper.prepare gives the worker thread its own Looper before updateListView
	                // runs on it. It may run only once per thread, which holds because each
	                // onResume starts a new thread.
	                Looper.myLooper();
	                Looper.prepare();
	                updateListView();
	                loading.dismiss();
	            }
	        }.start();
		 }
	 
	 //onPause method
	 public void onPause() {
		 	
		 super.onPause();
		 try {
	            unregisterReceiver(onSettingsChanged);
	        } catch (IllegalArgumentException e) {
	            //receiver not registered
	        }
		 // Covers a pause that happens before the worker has finished and dismissed the dialog.
		 if(loading!=null) loading.dismiss();
	 }
	 
	  //update list views elements and values	
	private void updateListView() {
		// Reloaded on each call so the previews show the latest saved values.
		settings =new Widgets(c); 
		String[] titles = new String[6];
		titles[0]=c.getResources().getString(R.string.backgroundColor);
		titles[1]=c.getResources().getString(R.string.digitalClock);
		titles[2]=c.getResources().getString(R.string.dayNumber);
		titles[3]=c.getResources().getString(R.string.dayName);
		titles[4]=c.getResources().getString(R.string.monthName);
		titles[5]=c.getResources().getString(R.string.year);
		
		String[] subTitles = new String[6];
		subTitles[0]=c.getResources().getString(R.string.backgroundColorSub);
		subTitles[1]=c.getResources().getString(R.string.digitalClockSub);
		subTitles[2]=c.getResources().getString(R.string.dayNumberSub);
		subTitles[3]=c.getResources().getString(R.string.dayNameSub);
		subTitles[4]=c.getResources().getString(R.string.monthNameSub);
		subTitles[5]=c.getResources().getString(R.string.yearSub);
		

		//load default data from preferences
		Calendar calendar=Calendar.getInstance();
		String currentTime;
		String day_name, month_name, day, year;
		day_name = CalendarManager.getCurrentDayName();
		month_name = CalendarManager.getCurrentMonthName();
		int d=calendar.get(Calendar.DAY_OF_MONTH);
		day=""+d;
		// Zero-pads the day for display, so 7 becomes "07" while 15 stays "15".
		if(d<10)day="0"+d;
		year=""+calendar.get(Calendar.YEAR);
		// Formats the current time with the stored pattern, "kk:mm" by default, where k counts
		// hours 1 to 24; 9:05 shows "09:05" and midnight "24:00".
		currentTime = DateFormat.format(settings.get_digitalClock_format(c, preference, "kk:mm"), System.currentTimeMillis()).toString();

		// Default text sizes come from dimension resources converted to dp. The month name and the
		// year share the date height.
		float clockHeight=WidgetProviderBase.getDimensionInDp(c, R.dimen.w_01_height_clock);
		float dayNumHeight=WidgetProviderBase.getDimensionInDp(c, R.dimen.w_01_height_day_num);
		float dayNameHeight=WidgetProviderBase.getDimensionInDp(c, R.dimen.w_01_height_day_name);
		float dateHeight=WidgetProviderBase.getDimensionInDp(c, R.dimen.w_01_height_date);

		//bitmaps
		Drawable dbackground = ImageUtils.bitmapToDrawable(c, ImageUtils.getCircleFill(c,100, settings.get_background_color(c, preference, Color.TRANSPARENT)));
						
		//create widget text
		Drawable ddigitalClock = ImageUtils.bitmapToDrawable(c, 
				ImageUtils.textUCToBitmap(c,
						currentTime.toUpperCase(),
						settings.get_digitalClock_font(c, preference, new Font("nexus", "special")),
						settings.get_digitalClock_size(c, preference, clockHeight),							
						settings.get_digitalClock_color(c, preference, Color.WHITE)));
		Drawable ddayName = ImageUtils.bitmapToDrawable(c,
				ImageUtils.textUCToBitmap(c,
						day_name.toUpperCase(),
						settings.get_dayName_font(c, preference, new Font("Roboto-Light.ttf", "assets")),
						settings.get_dayName_size(c, preference, dayNameHeight),							
						settings.get_dayName_color(c, preference, Color.WHITE)));				
		Drawable ddayNumber = ImageUtils.bitmapToDrawable(c,
				ImageUtils.textUCToBitmap(c,
						day.toUpperCase(),
						settings.get_dayNumber_font(c, preference, new Font("Roboto-Medium.ttf", "assets")),
						settings.get_dayNumber_size(c, preference, dayNumHeight),							
						settings.get_dayNumber_color(c, preference, Color.WHITE)));
		Drawable dmonthName = ImageUtils.bitmapToDrawable(c,
				ImageUtils.textUCToBitmap(c,
						month_name.toUpperCase(),
						settings.get_monthName_font(c, preference, new Font("Roboto-LightItalic.ttf", "assets")),
						settings.get_monthName_size(c, preference, dateHeight),							
						settings.get_monthName_color(c, preference, Color.WHITE)));
		
		Drawable dyear = ImageUtils.bitmapToDrawable(c,
				ImageUtils.textUCToBitmap(c,
						year.toUpperCase(),
						settings.get_year_font(c, preference, new Font("Roboto-LightItalic.ttf", "assets")),
						settings.get_year_size(c, preference, dateHeight),							
						settings.get_year_color(c, preference, Color.WHITE)));
		
		// The image order must match titles and the click positions. Row 0 is a circle of size 100
		// filled with the stored background colour, transparent by default, and rows 1 to 5 are
		// text bitmaps in each element's stored font, size and colour, white by default.
		Drawable [] images = new Drawable[6];
		images[0]=dbackground; 
		images[1]=ddigitalClock;
		images[2]=ddayNumber; 
		images[3]=ddayName;
		images[4]=dmonthName; 
		images[5]=dyear;
	
		
		final ListAdapterImageSimple adapter =new ListAdapterImageSimple(c, titles,subTitles,images);
		// setAdapter is posted to the UI thread because updateListView may be running on the
		// worker thread from onResume.
		runOnUiThread(new Runnable(){
            public void run(){
           	 listView.setAdapter(adapter);
            }
         }); 
		
		
		//set listener for listview click
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Position 0 opens the inherited colour picker for the background. Positions 1 to 5
			// each open a Pref_ activity for the element in the same row.
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				//change background color 
				if(position==0) pickColor(c);
				//Digital clock format
				else if(position==1){
					// The "preference" and "widget" extras are what Pref_year and the other Pref_
					// screens read in onResume to find and redraw this widget.
					Intent pref=new Intent(c, Pref_digitalClock.class);
					pref.putExtra("preference", preference);
					pref.putExtra("widget", widgetName);
					c.startActivity(pref);
				}
				//day number
				else if(position==2){
					Intent pref=new Intent(c, Pref_dayNumber.class);
					pref.putExtra("preference", preference);
					pref.putExtra("widget", widgetName);
					c.startActivity(pref);
				}
				//day name
				else if(position==3){
					Intent pref=new Intent(c, Pref_dayName.class);
					pref.putExtra("preference", preference);
					pref.putExtra("widget", widgetName);
					c.startActivity(pref);
				}
				//month name
				else if(position==4){
					Intent pref=new Intent(c, Pref_monthName.class);
					pref.putExtra("preference", preference);
					pref.putExtra("widget", widgetName);
					c.startActivity(pref);
				}
				//year
				else if(position==5){
					Intent pref=new Intent(c, Pref_year.class);
					pref.putExtra("preference", preference);
					pref.putExtra("widget", widgetName);
					c.startActivity(pref);
				}
			}
		});
	}
}
