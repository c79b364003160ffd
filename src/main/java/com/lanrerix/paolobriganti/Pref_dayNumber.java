/*
 * Settings screen for the day-of-month number on a widget: it lists size, color, font and on-tap
 * action above a preview of today's date. onResume takes the preference prefix and widget name
 * from the intent extras, registers a receiver, and calls update() to load every value and rebuild
 * the list. Each dialog saves one value and broadcasts settingsChanged. The receiver stores the
 * inherited colorP as the color, redraws the widget and refreshes the screen, so every edit
 * reaches the widget and the preview by the same route.
 */
package com.lanrerix.paolobriganti;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pb.adapters.DialogListAdapterFonts;
import com.pb.adapters.ListAdapterSimple;
import com.pb.android.App;
import com.pb.objects.FontsManager;
import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;
import com.pb.utilities.Font;
import com.pb.utilities.ImageUtils;
import com.pb.utilities.SettingsActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class Pref_dayNumber extends SettingsActivity {

	Context c;
	ListView listView;
	TextView textView;
	ImageView imageView;
	/**
	 * A new instance is created in each update(), and the dialogs and the receiver use the latest
	 * one.
	 */
	Widgets settings;
	/**
	 * Prefix for every stored value that this screen reads and writes.
	 */
	String preference;
	String widgetName;
	private static final int APP_CODE = 2;
		
	/**
	 * Handles every edit made on this screen. The color is rewritten from colorP on each
	 * broadcast, which keeps it unchanged when some other setting was edited.
	 */
	public BroadcastReceiver onSettingsChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			settings.set_dayNumber_color(c, preference, colorP);
			WidgetsManager.redrawWidget(context, settings, widgetName);
			update();
			
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		c = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pref_list);
		listView = (ListView) findViewById(R.id.pref_lv);
		textView = (TextView) findViewById(R.id.pref_title);
		textView.setText(getResources().getString(R.string.dayNumber));
		imageView = (ImageView)findViewById(R.id.pref_iv);
		
	}
	

	@Override
	public void onResume(){
		super.onResume();
		// This registration is paired with the unregister call in onPause, so updates are received
		// only while the screen is visible.
		registerReceiver(onSettingsChanged,  new IntentFilter(
				"com.pb.utilities.SettingsActivity.SETTINGS_CHANGED"));
		
		Bundle extras = getIntent().getExtras();
        // If the intent has no extras, the fields keep their previous values, which are null
        // before the first read.
        if (extras != null) {
            preference = extras.getString("preference");
            widgetName = extras.getString("widget");
        }
        
        update();
		
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException when nothing is registered, and that
		// exception is ignored.
		try {
			unregisterReceiver(onSettingsChanged);
		} catch (IllegalArgumentException e) {
			// let's do nothing
		}
	}
	
	/**
	 * Recreates the titles, preview, adapter and click listener from stored values on every call.
	 * Indexes 0 to 3 link titles, subTitles and the click dispatch, so they must stay in the same
	 * order.
	 */
	public void update() {
		
		settings=new Widgets(c);
		
		String[] titles={c.getResources().getString(R.string.size),
				c.getResources().getString(R.string.textColor),
				c.getResources().getString(R.string.textFont),
				c.getResources().getString(R.string.onClick)
		};
		
		String[] subTitles={c.getResources().getString(R.string.sizeSub),
				c.getResources().getString(R.string.textColorSub),
				c.getResources().getString(R.string.textFontSub),
				c.getResources().getString(R.string.onClickSub)				
		};
		
		// Loads the stored color into the inherited colorP, with white as the default.
		colorP = settings.get_dayNumber_color(c, preference, Color.WHITE);
		
		// Truncated to an int, so a stored 48.9 is shown as "48%".
		int percent=(int)settings.get_dayNumber_percent(c, preference);
		
		titles[0]=percent+"%";
		
		Font font=settings.get_dayNumber_font(c, preference, new Font("Roboto-ThinItalic.ttf", "assets"));
		titles[2]=FontsManager.getFont(c, font).getName();
		
		// The stored action is read under the key preference + "_dayNumber_onClick", with
		// "calendar" as the default.
		titles[3]=settings.getOnClickName(c, preference+"_dayNumber_onClick", "calendar");
		
		int d=Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		String day=d+"";
		// Pads single-digit days to two characters, so the 7th is shown as "07" and the 15th as
		// "15".
		if (d<10) day="0"+day;
		// The preview uses the stored font, size and color. The truncated percent is passed as the
		// default size, and the default font is Roboto-Medium.
		Bitmap bm=ImageUtils.textUCToBitmap(c, day.toUpperCase(), settings.get_dayNumber_font(c, preference, new Font("Roboto-Medium.ttf", "assets")), settings.get_dayNumber_size(c, preference, percent), settings.get_dayNumber_color(c, preference, Color.WHITE));
		imageView.setImageBitmap(bm);
		
		ListAdapterSimple adapter =new ListAdapterSimple(c, titles, subTitles);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
				
				if (item==0){
					textSize();
				}
				else if (item==1){
					pickColor(c);
				}			
				else if (item==2){
					fonts();
				}
				else if (item==3){
					onClick();
				}
				
			}
		});
		
	}
	
	public void textSize() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		LinearLayout dialogbuilderll=
				(LinearLayout) ((Activity) c).getLayoutInflater().inflate(R.layout.dialog_int_picker, null);
		
		final TextView tv_title=(TextView)dialogbuilderll.findViewById(R.id.dialog_int_piacker_tv_title);
		final SeekBar sb=(SeekBar)dialogbuilderll.findViewById(R.id.dialog_int_piacker_seekBar);
		
		// The bar's range is 0 to Widgets.MAX_TEXT_PERCENT, and it starts at the stored percent.
		sb.setMax(Widgets.MAX_TEXT_PERCENT);
		int percent=(int)settings.get_dayNumber_percent(c, preference);
		
		sb.setProgress(percent);
		tv_title.setText(percent+"%");
		
		SeekBar.OnSeekBarChangeListener yourSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		    @Override
		    public void onStopTrackingTouch(SeekBar seekBar) {
		    }
		
		    @Override
		    public void onStartTrackingTouch(SeekBar seekBar) {
		    }
		
		    @Override
		    public void onProgressChanged(SeekBar seekBark, int progress, boolean fromUser) {
		        tv_title.setText(progress+"%");
		    }
		};
		
		sb.setOnSeekBarChangeListener(yourSeekBarListener);
		
		
		
		builder.setView(dialogbuilderll)
			   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int id) {
			   			// The progress is saved only when OK is pressed; Cancel leaves the stored
			   			// value as it was.
			   			settings.set_dayNumber_percent(c, preference, sb.getProgress());
			   			c.sendBroadcast(settingsChanged);	
			       }
			   })
			   .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int id) {
			       }
			   });  
		 builder.create();
		 builder.show();
	}
	
public void fonts() {
		
		// Index p in the click handler refers to this list, which also fills the adapter.
		final ArrayList<Font> items=FontsManager.getFontsItems(c);
		DialogListAdapterFonts adapter=new DialogListAdapterFonts(c, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(c.getResources().getString(R.string.textFont));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			   public void onClick(DialogInterface dialog, int p) {

				   settings.set_dayNumber_font(c, preference, items.get(p));
				   
				   c.sendBroadcast(settingsChanged);	        
		       }
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}

public void onClick() {
	
	final String[] entries=c.getResources().getStringArray(R.array.onClick);
	// Values are matched to the labels in entries by index.
	final String[] entriesValues=c.getResources().getStringArray(R.array.onClickValues);
	
	AlertDialog.Builder builder = new AlertDialog.Builder(this); 
	
	builder.setItems(entries, new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int p){

			   // Choosing "app" saves "doNothing" as a placeholder and opens the app picker; any
			   // other choice is saved and broadcast at once.
			   if (!entriesValues[p].equals("app")){
		    		settings.set_dayNumber_onClick(c, preference, entriesValues[p]);
		    		c.sendBroadcast(settingsChanged);
			   }
			   else {
				   settings.set_dayNumber_onClick(c, preference, "doNothing");
		    		Intent i= new Intent();
		    		i.setClass(c, Act_01_SelectApp.class);
		    		// The request code must be APP_CODE so that onActivityResult passes the result
		    		// to appFound.
		    		i.putExtra("change", 0);
		    		((Activity)c).startActivityForResult(i, APP_CODE);
			   }          
	   }

	});

	AlertDialog alert = builder.create();
	alert.show();
	
}

@SuppressWarnings("unused")
public void appFound(App app, int change) {
	// The receiver is registered again because this runs after onPause unregistered it, and the
	// broadcast below must reach it.
	registerReceiver(onSettingsChanged,  new IntentFilter(
			"com.pb.utilities.SettingsActivity.SETTINGS_CHANGED"));
	// Stores the name, package and first activity joined by "-appInfo-", for example
	// "Notes-appInfo-org.sample.notes-appInfo-.Main".
	String value=app.getName()+"-appInfo-"+app.getPackageName()+"-appInfo-"+app.getFirstActivity();
	settings.set_dayNumber_onClick(c, preference, value);
	c.sendBroadcast(settingsChanged);
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	switch (requestCode) {
	case APP_CODE:			
		// A cancelled picker leaves "doNothing" as the stored action.
		if (resultCode == Activity.RESULT_OK) {
			App app=new App(data.getStringExtra("name"), data.getStringExtra("packageName"), data.getStringExtra("firstActivity"));
			int change=data.getIntExtra("change",-1);
			appFound(app, change);
		}
		break;
	}
}

@Override
protected void onStop(){
	super.onStop();
	// Calls finish() whenever the activity stops, so this screen never stays in the back stack.
	finish();
}
}
