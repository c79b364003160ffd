/*
 * Settings screen for an analog-clock widget. It builds a 14-row option list, with a preview icon
 * for each row and a fully rendered clock preview, and lets the user change each option through
 * dialogs, the inherited color picker or an app picker. Each change is saved through a Widgets
 * setter and then announced with the settings-changed broadcast. The registered receiver stores
 * the picked color for the current colorSelection, writes clockFormat back, redraws the widget and
 * rebuilds the list. The receiver is registered in onResume, unregistered in onPause, and
 * registered again in appFound.
 */
package com.lanrerix.paolobriganti;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pb.adapters.ListAdapterImageSimple;
import com.pb.android.AUI;
import com.pb.android.App;
import com.pb.apputils.Utilities;
import com.pb.apputils.WidgetsPaint;
import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;
import com.pb.utilities.CalendarManager;
import com.pb.utilities.Font;
import com.pb.utilities.ImageUtils;
import com.pb.utilities.SettingsActivity;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferencesManager;

import java.util.Calendar;

public class Set_05_AnalogClock43 extends SettingsActivity {

	/**
	 * Request code for the app picker started from onClick, matched again in onActivityResult.
	 */
	private static final int APP_CODE=2;

	/**
	 * Values stored in colorSelection so that onSettingsChanged knows which color setting the
	 * picked colorP belongs to. Every section value must differ from all the others.
	 */
	public static final int citySection=1;
	public static final int clockSection=2;		
	public static final int daySection=3;
	public static final int dateSection=4;			
	public static final int weatherSection=5;		

	/**
	 * These continue the numbering after the final sections, using 6 to 12, so that no two
	 * sections compare equal in the receiver.
	 */
	public static int bgcolorSection=6;
	public static int minCircleColorSection=7;
	public static int hourCircleColorSection=8;
	public static int bigCircleColorSection=9;
	public static int smallCircleColorSection=10;
	public static int hourHandColorSection=11;
	public static int minHandColorSection=12;


	ListView listView;
	Context c;
	ImageView imageView;
	ProgressDialog loading;
	TextView textView;
	/**
	 * Same settings key prefix as the widget itself, so this screen reads and writes the settings
	 * the widget draws with.
	 */
	String preference= Widget_05_AnalogClock43.preference;
	String widgetName= Widget_05_AnalogClock43.widgetName;
	/**
	 * Starts at 0, which matches no section, so a broadcast before any color row is chosen stores
	 * no color.
	 */
	int colorSelection=0;
	/**
	 * Replaced with a new instance on every updateListView call.
	 */
	Widgets settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		c=this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pref_list_big_image);
		Utilities.checkStartServices(c);
		listView=(ListView) findViewById(R.id.pref_lv);
		textView=(TextView) findViewById(R.id.pref_title);
		imageView=(ImageView) findViewById(R.id.pref_iv);
		// The list and preview are filled in later by onResume, not here.
		textView.setText(getResources().getString(R.string.widget_now_analog_clock43));		
	}

	@Override
	public void onResume(){
		super.onResume();
		// Paired with the unregister in onPause, so the screen reacts to setting changes only
		// while it is in the foreground.
		registerReceiver(this.onSettingsChanged,new IntentFilter("com.pb.utilities.SettingsActivity.SETTINGS_CHANGED"));	
		// Shown while the list and preview bitmaps are built off the UI thread, then dismissed by
		// the worker when it finishes.
		loading =  ProgressDialog.show(c, c.getResources().getString(R.string.app_name), c.getResources().getString(R.string.loading), true); 
		new Thread()  {
			public void run() {
				Looper.myLooper();
				// Gives the worker thread a message queue, so calls made on it that need a Looper
				// do not throw.
				Looper.prepare();
				updateListView();	
				loading.dismiss();	
			}
		}.start(); 
	}	

	@Override
	public void onPause(){
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// and that case is ignored here.
		try{unregisterReceiver(this.onSettingsChanged);
		} catch(IllegalArgumentException e) {
		}
		if(loading!=null) {
			loading.dismiss();}
	}	


	/**
	 * Runs on the worker thread from onResume and again from the receiver after every change. Both
	 * arrays are indexed by list position, so their order must match the position checks in the
	 * click listener below.
	 */
	private void updateListView() {	
		settings=new Widgets(c);
		String [] titles=new String [14];
		titles[0]=c.getResources().getString(R.string.size);
		titles[1]=c.getResources().getString(R.string.background);
		titles[2]=c.getResources().getString(R.string.frame);
		titles[3]=c.getResources().getString(R.string.onClick);
		titles[4]=c.getResources().getString(R.string.hourCircleColor);
		titles[5]=c.getResources().getString(R.string.minCircleColor);
		titles[6]=c.getResources().getString(R.string.bigCircleColor);
		titles[7]=c.getResources().getString(R.string.smallCircleColor);
		titles[8]=c.getResources().getString(R.string.hourHandColor);
		titles[9]=c.getResources().getString(R.string.minHandColor);
		titles[10]=c.getResources().getString(R.string.clockFormat);
		titles[11]=c.getResources().getString(R.string.digitalClock);
		titles[12]=c.getResources().getString(R.string.city);
		titles[13]=c.getResources().getString(R.string.date);
	
		String [] subTitles=new String [14];
		subTitles[0]=c.getResources().getString(R.string.size);
		subTitles[1]=c.getResources().getString(R.string.background);
		subTitles[2]=c.getResources().getString(R.string.analogClockFrameSub);
		subTitles[3]=c.getResources().getString(R.string.onClickSub);
		subTitles[4]=c.getResources().getString(R.string.chooseHourCircleColor);
		subTitles[5]=c.getResources().getString(R.string.chooseMinCircleColor);
		subTitles[6]=c.getResources().getString(R.string.chooseBigCircleColor);
		subTitles[7]=c.getResources().getString(R.string.chooseSmallCircleColor);
		subTitles[8]=c.getResources().getString(R.string.chooseHourHandColor);
		subTitles[9]=c.getResources().getString(R.string.chooseMinHandColor);
		subTitles[10]=c.getResources().getString(R.string.clockFormat);
		subTitles[11]=c.getResources().getString(R.string.textColor);
		subTitles[12]=c.getResources().getString(R.string.textColor);
		subTitles[13]=c.getResources().getString(R.string.textColor);
	
		int percent=settings.get_weatherBigIcon_percent(c, preference);
		// The size row shows the stored percent as its title, for example 80 becomes "80%".
		titles[0]=percent+"%"; 
		BitmapDrawable wicon=null;
		try {
			// If the weather icon cannot be built, or the theme has none, wicon stays null and
			// every row and the preview fall back to the launcher icon.
			Bitmap icon = WeatherDataManager.getIcon(c, 35, false, AUI.dpToPx(c, 100), WeatherPreferencesManager.getPreferences(c).getTheme());
			if (icon != null) wicon = new BitmapDrawable(getResources(), icon);
		} catch(Exception e){}
		// Every row starts with the same icon. Rows 1 to 13 are overwritten below, so only row 0
		// keeps it, and its bitmap is also handed to the clock preview.
		Drawable [] imageList=new Drawable[titles.length];
		for (int i=0; i<imageList.length;i++) {
			imageList[i]=(wicon!=null?wicon:c.getResources().getDrawable(R.drawable.ic_launcher));
		}

		// The stored index is also used to pick the row title from analogClockBGs, so it must stay
		// within that array. Index 0 means a plain circle drawn in the chosen background color.
		int bg=settings.get_analogClock_background(c, preference, 1);
		titles[1]=c.getResources().getStringArray(R.array.analogClockBGs)[bg];
		if(bg==0) {
			imageList[1]=ImageUtils.bitmapToDrawable(c,ImageUtils.getCircleFill(c, 100, settings.get_background_color(c, preference, Color.TRANSPARENT)));
		} else {
			imageList[1]=ImageUtils.bitmapToDrawable(c,WidgetsManager.getAnalogClockBG(c, bg,100));
		}
		int frame=settings.get_analogClock_frame(c, preference, 1); 
		titles[2]=c.getResources().getStringArray(R.array.analogClockFrames)[frame];
		// Frame index 0 is drawn as a transparent circle.
		if(frame==0){
			imageList[2]=ImageUtils.bitmapToDrawable(c,ImageUtils.getCircleFill(c, 100, Color.TRANSPARENT));
		} else {
			imageList[2]=ImageUtils.bitmapToDrawable(c,WidgetsManager.getAnalogClockFRAME(c, frame, AUI.dpToPx(c, 100)));
		}
		// The tap action is stored under preference plus "_analogClock_onClick", with ACTION_CLOCK
		// used when nothing is stored.
		titles[3]=settings.getOnClickName(c, preference+"_analogClock_onClick", Widgets.ACTION_CLOCK);
		imageList[3]=settings.getOnClickIcon(c, preference+"_analogClock_onClick", Widgets.ACTION_CLOCK);
		imageList[4]=ImageUtils.bitmapToDrawable(c,ImageUtils.getCircleFill(c, 100, settings.get_hourCircle_color(c, preference,Color.TRANSPARENT)));
		imageList[5]=ImageUtils.bitmapToDrawable(c,ImageUtils.getCircleFill(c, 100, settings.get_minCircle_color(c, preference,Color.TRANSPARENT)));
		imageList[6]=ImageUtils.bitmapToDrawable(c,ImageUtils.getCircleFill(c, 100, settings.get_bigCircle_color(c, preference,Color.TRANSPARENT)));
		imageList[7]=ImageUtils.bitmapToDrawable(c,ImageUtils.getCircleFill(c, 100, settings.get_smallCircle_color(c, preference,Color.TRANSPARENT)));
		imageList[8]=ImageUtils.bitmapToDrawable(c,ImageUtils.getCircleFill(c, 100, settings.get_hourHand_color(c, preference,Color.WHITE)));
		imageList[9]=ImageUtils.bitmapToDrawable(c,ImageUtils.getCircleFill(c, 100, settings.get_minHand_color(c, preference,Color.WHITE)));
		// Maps the stored pattern to its clockFormats label: "kk:mm" to entry 0, "hh:mm aaa" to
		// entry 1, "hh:mm" to entry 2. Any other pattern leaves the generic clock-format title.
		if(settings.get_digitalClock_format(c, preference, "kk:mm").equals("kk:mm")){
			titles[10]=c.getResources().getStringArray(R.array.clockFormats)[0];
		} else if(settings.get_digitalClock_format(c, preference, "kk:mm").equals("hh:mm aaa")){
			titles[10]=c.getResources().getStringArray(R.array.clockFormats)[1];
		} else if(settings.get_digitalClock_format(c, preference, "kk:mm").equals("hh:mm")){
			titles[10]=c.getResources().getStringArray(R.array.clockFormats)[2];
		}
		// The receiver writes clockFormat back on every broadcast, so it must hold the stored
		// pattern before any dialog changes it.
		clockFormat=settings.get_digitalClock_format(c, preference, "kk:mm");
		// Formats the current time with the stored pattern, for example 14:05 with "hh:mm aaa"
		// gives "02:05 pm", which is drawn as the format row icon.
		String currentTime = DateFormat.format(settings.get_digitalClock_format(c, preference, "kk:mm"), System.currentTimeMillis()).toString();
		imageList[10]=ImageUtils.bitmapToDrawable(c,ImageUtils.textUCCToBitmap(c, currentTime, new Font("nexus","special"), 100f, Color.WHITE));
		imageList[11]=ImageUtils.bitmapToDrawable(c,ImageUtils.getCircleFill(c, 100, settings.get_digitalClock_color(c, preference,Color.WHITE)));
		imageList[12]=ImageUtils.bitmapToDrawable(c,ImageUtils.getCircleFill(c, 100, settings.get_city_color(c, preference, Color.WHITE)));
		imageList[13]=ImageUtils.bitmapToDrawable(c,ImageUtils.getCircleFill(c, 100, settings.get_date_color(c, preference, Color.WHITE)));
		
		Calendar calendar = Calendar.getInstance();
		CalendarManager.getCurrentDayName();
		String month_name=CalendarManager.getCurrentMonthName();
		// Day numbers below 10 get a leading zero, for example 7 becomes "07", and then the month
		// name and year are appended.
		int giorno=calendar.get(Calendar.DATE);
		String date=giorno+"";
		if(giorno<10) date="0"+giorno;
		// Hour and minute set the hand positions in the preview.
		int hour = calendar.getTime().getHours();
		int min = calendar.getTime().getMinutes();
		String year=calendar.get(Calendar.YEAR)+"";
		date=date+" "+month_name+" "+year;
		String cityName = "city name";
		try{
			// Renders the large preview with the same colors the widget uses, each with the same
			// default as the matching row icon.
			final Bitmap analogClock =WidgetsPaint.getAnalogClock(
					c, 
					((BitmapDrawable) imageList[0]).getBitmap(), 
					currentTime.toUpperCase(), 
					date.toUpperCase(), 
					cityName.toUpperCase(), 
					hour, 
					min, 
					settings.get_background_color(c, preference, Color.TRANSPARENT), 
					settings.get_hourCircle_color(c, preference, Color.TRANSPARENT), 
					settings.get_minCircle_color(c, preference, Color.TRANSPARENT), 
					settings.get_bigCircle_color(c, preference, Color.TRANSPARENT), 
					settings.get_smallCircle_color(c, preference, Color.TRANSPARENT), 
					settings.get_hourHand_color(c, preference, Color.WHITE),
					settings.get_minHand_color(c, preference, Color.WHITE));
			final ListAdapterImageSimple adapter= new ListAdapterImageSimple(this,titles,subTitles, imageList);
			// Views are only touched on the UI thread, because this method may be running on the
			// worker thread.
			runOnUiThread(new Runnable() {
				public void run() {
					imageView.setImageBitmap(analogClock);
					listView.setAdapter(adapter);
				};
			});
		} catch (OutOfMemoryError e){
			AUI aui=new AUI(c);
			aui.toastLong(c.getResources().getString(R.string.widget_now_clockw43)+": "+c.getResources().getString(R.string.outOfMemory));
			settings.set_weatherBigIcon_percent(c, preference, 100);
			c.sendBroadcast(settingsChanged);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position,	long id) {
				// Rows 4 to 9 and 11 to 13 set colorSelection before opening the picker, so the
				// receiver knows which setting the chosen colorP belongs to.
				if(position==0){
					size();
				} else if(position==1){
					backgrounds();
				}else if(position==2){
					frames();
				}else if (position==3){
					onClick();
				}else if(position==4){
					colorSelection=hourCircleColorSection;
					pickColor(c);
				}else if(position==5){
					colorSelection=minCircleColorSection;
					pickColor(c);
				}else if(position==6){
					colorSelection=bigCircleColorSection;
					pickColor(c);
				}else if(position==7){
					colorSelection=smallCircleColorSection;
					pickColor(c);
				}else if(position==8){
					colorSelection=hourHandColorSection;
					pickColor(c);
				}else if(position==9){
					colorSelection=minHandColorSection;
					pickColor(c);
				}else if(position==10){
					clockFormat(c);
				}else if(position==11){
					colorSelection=clockSection;
					pickColor(c);
				}else if(position==12){
					colorSelection=citySection;
					pickColor(c);
				}else if(position==13){
					colorSelection=dateSection;
					pickColor(c);
				}
			}});
	}




	/**
	 * Handles every settings-changed broadcast from this screen. It saves colorP into the setting
	 * named by colorSelection, then redraws the widget and rebuilds the list.
	 */
	public BroadcastReceiver onSettingsChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			if(colorSelection==citySection) {
				settings.set_city_color(c,preference, colorP);
			} else if(colorSelection==clockSection) {
				settings.set_digitalClock_color(c, preference, colorP);
			} else if(colorSelection==dateSection) {
				settings.set_date_color(c,preference, colorP);
			} else if(colorSelection==bgcolorSection) {
				settings.set_background_color(c,preference, colorP);
			} else if(colorSelection==bigCircleColorSection) {
				settings.set_bigCircle_color(c,preference, colorP);
			}  else if(colorSelection==smallCircleColorSection) {
				settings.set_smallCircle_color(c,preference, colorP);
			} else if(colorSelection==hourCircleColorSection) {
				settings.set_hourCircle_color(c,preference, colorP);
			}  else if(colorSelection==minCircleColorSection) {
				settings.set_minCircle_color(c,preference, colorP);
			} else if(colorSelection==hourHandColorSection) {
				settings.set_hourHand_color(c,preference, colorP);
			}  else if(colorSelection==minHandColorSection) {
				settings.set_minHand_color(c,preference, colorP);
			} 
			// Written on every broadcast, not only after a format change, so it relies on
			// clockFormat having been loaded by updateListView.
			settings.set_digitalClock_format(c, preference, clockFormat);
			// Redraws the widget before the list rebuild, so the home-screen widget reflects the
			// change even if the preview fails.
			WidgetsManager.redrawWidget(c, settings, widgetName);
			updateListView();
		}
	};	



	/**
	 * Offers three tap actions. The first two are saved at once, and the third opens the app
	 * picker, whose result arrives through onActivityResult and appFound.
	 */
	public void onClick(){
		final String [] entries={c.getResources().getString(R.string.weather),c.getResources().getString(R.string.updateWeather),c.getResources().getString(R.string.app)};
		final AlertDialog.Builder builder= new AlertDialog.Builder(this);
		builder.setItems(entries, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which==0) {
					settings.set_analogClock_onClick(c,preference, Widgets.ACTION_WEATHER);
					c.sendBroadcast(settingsChanged);
				} else if (which==1) {
					settings.set_analogClock_onClick(c,preference, Widgets.ACTION_UPDATE_WEATHER);
					c.sendBroadcast(settingsChanged);
				} else if (which==2) {
					Intent i= new Intent();
					i.setClass(c, Act_01_SelectApp.class);
					// Read back in onActivityResult, with -1 used when the extra is missing.
					i.putExtra("change", 0);
					((Activity)c).startActivityForResult(i, APP_CODE);
				}
			}
		});
		final AlertDialog alert=builder.create();
		alert.show();
	}



	public void backgrounds(){
		AlertDialog.Builder builder= new AlertDialog.Builder(c);
		builder.setTitle(R.string.background)		
		.setItems(R.array.analogClockBGs, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The 'which' argument contains the index position of the selected item
				settings.set_analogClock_background(c,preference,which);
				// The plain-color background (index 0) also opens the color picker under
				// bgcolorSection. The broadcast below is sent right away, so the list is redrawn
				// once now and again when a color is picked.
				if(which==0){
					colorSelection=bgcolorSection;
					pickColor(c);
				}
				c.sendBroadcast(settingsChanged);
			}
		});
		builder.create();
		builder.show();
	} 

	/**
	 * The chosen index is saved as is, and updateListView then uses it to index analogClockFrames
	 * and to draw the frame icon.
	 */
	public void frames(){
		AlertDialog.Builder builder= new AlertDialog.Builder(c);
		builder.setTitle(R.string.frame)		
		.setItems(R.array.analogClockFrames, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The 'which' argument contains the index position of the selected item
				settings.set_analogClock_frame(c,preference,which);
				c.sendBroadcast(settingsChanged);

			}
		});
		builder.create();
		builder.show();
	}


	/**
	 * The seek bar runs from 0 to Widgets.MAX_ICON_PERCENT and starts at the stored percent.
	 * Moving it only updates the label, and the value is saved only when OK is pressed.
	 */
	public void size(){
		final AlertDialog.Builder builder= new AlertDialog.Builder(c);
		LinearLayout dialogbuilderll=(LinearLayout) ((Activity) c).getLayoutInflater().inflate(R.layout.dialog_int_picker, null);
		final TextView tv_title=(TextView)dialogbuilderll.findViewById(R.id.dialog_int_piacker_tv_title);
		final SeekBar sb=(SeekBar)dialogbuilderll.findViewById(R.id.dialog_int_piacker_seekBar);		
		sb.setMax(Widgets.MAX_ICON_PERCENT);
		int percent=settings.get_weatherBigIcon_percent(c, preference);
		sb.setProgress(percent);
		tv_title.setText(percent+"%");	
		SeekBar.OnSeekBarChangeListener yourSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) { }
			public void onStartTrackingTouch(SeekBar seekBar) { }
			public void onProgressChanged(SeekBar seekBark, int progress, boolean fromUser) {
				tv_title.setText(progress+"%");

			}};
			sb.setOnSeekBarChangeListener(yourSeekBarListener);
			builder.setView(dialogbuilderll)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					 settings.set_weatherBigIcon_percent(c, preference, sb.getProgress());
					c.sendBroadcast(settingsChanged);
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {}

			});
			builder.create();
			builder.show();
	}
	/**
	 * Registers the receiver again before broadcasting, because this runs from onActivityResult,
	 * which is delivered before onResume while the receiver is still unregistered from onPause.
	 * The stored value joins name, package and first activity with "-appInfo-" separators.
	 */
	public void appFound(App app, int change) {
		registerReceiver(this.onSettingsChanged,new IntentFilter("com.pb.utilities.SettingsActivity.SETTINGS_CHANGED"));
		String value=app.getName()+"-appInfo-"+app.getPackageName()+"-appInfo-"+app.getFirstActivity();
		settings.set_analogClock_onClick(c,preference, value);
		c.sendBroadcast(settingsChanged);
	}

	
    /**
     * Only APP_CODE results are handled, and a cancelled picker leaves the tap action unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          switch(requestCode) { 
            case (APP_CODE) : { 
              if (resultCode == Activity.RESULT_OK) { 
            	  // Rebuilds the chosen app from the "name", "packageName" and "firstActivity"
            	  // extras.
            	  App app= new App(data.getStringExtra("name"), data.getStringExtra("packageName"), data.getStringExtra("firstActivity"));
            	  int change=data.getIntExtra("change", -1);
            	  appFound(app, change);
            	  
              } 
              break; 
            } 
          } 
        }
}
