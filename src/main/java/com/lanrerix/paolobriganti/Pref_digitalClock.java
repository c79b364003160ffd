/*
 * Shows a settings screen for a widget's digital clock: a live preview of the current time and a
 * list of five options (format, size, color, font, on-click action). Each option opens a dialog
 * that stores its choice through Widgets and then sends the settingsChanged broadcast.
 * onSettingsChanged receives that broadcast, writes the shared clockFormat and colorP fields back,
 * redraws the widget named in the launching intent and calls update() to rebuild the preview and
 * list. The receiver is registered in onResume and removed in onPause. onResume must read the
 * "preference" and "widget" extras before update() uses them.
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
import android.text.format.DateFormat;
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

public class Pref_digitalClock extends SettingsActivity {
	/**
	 * Set to this activity in onCreate and passed to every settings call, dialog builder and
	 * broadcast in this class.
	 */
	Context c;
	Widgets settings;
	/**
	 * Key read from the "preference" extra in onResume; it stays null if the launching intent
	 * carries no extras.
	 */
	String preference;
	/**
	 * Name read from the "widget" extra; redrawWidget uses it to pick which widget to redraw.
	 */
	String widgetName;

	ListView listView;
	TextView textView;
	ImageView imageView;
	
	/**
	 * Request code for the app picker; onActivityResult acts only on results that carry it.
	 */
	private static final int APP_CODE = 2;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		c=this;
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.pref_list);
		listView   = (ListView) findViewById(R.id.pref_lv);
		textView   = (TextView) findViewById(R.id.pref_title);
		textView.setText(getResources().getString(R.string.digitalClock));
	    imageView = (ImageView) findViewById(R.id.pref_iv);
    }
	
	/**
	 * Runs after any dialog here stores a value and broadcasts, so the widget and this screen both
	 * show the new setting.
	 */
	public BroadcastReceiver onSettingsChanged = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Writes back the values update() last loaded into clockFormat and colorP, unless they
			// were changed since, and only then redraws from settings.
			settings.set_digitalClock_format(c,preference,clockFormat);
			settings.set_digitalClock_color(c,preference,colorP);
			WidgetsManager.redrawWidget(context, settings, widgetName);
			update();
		}
	};

	
	@Override
	public void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so broadcasts arrive only while this screen is
		// in the foreground.
		registerReceiver(onSettingsChanged, new IntentFilter("com.pb.utilities.SettingsActivity.SETTINGS_CHANGED"));
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
		    preference = extras.getString("preference");
		    widgetName = extras.getString("widget");
		}
		update();
    }
	
	@Override
	public void onPause() {
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
		// that case is ignored.
		try {unregisterReceiver(onSettingsChanged);} 
		catch (IllegalArgumentException e) {}
    }
	
	public void update() {
		// A new Widgets is built on each call so the preview and list show the latest stored
		// values.
		settings = new Widgets(c);

        // Row order fixes the positions the click listener below handles: 0 format, 1 size, 2
        // color, 3 font, 4 on-click. Rows 1, 3 and 4 are overwritten with current values.
        String[] titles = {c.getResources().getString(R.string.clockFormat),
    			   		   c.getResources().getString(R.string.size),
    			   		   c.getResources().getString(R.string.textColor),
    			   		   c.getResources().getString(R.string.textFont),
    			   		   c.getResources().getString(R.string.onClick)
        };
    	
        // Parallel to titles; the format row repeats its label because no separate subtitle string
        // is used.
        String[] subTitles = {c.getResources().getString(R.string.clockFormat),
				   		      c.getResources().getString(R.string.sizeSub),
				              c.getResources().getString(R.string.textColorSub),
				              c.getResources().getString(R.string.textFontSub),
				              c.getResources().getString(R.string.onClickSub)
        };
    	
        // Uses "kk:mm" when no format is stored for this preference. Kept in the shared field so
        // the settings receiver writes the same format back.
        clockFormat = settings.get_digitalClock_format(c, preference, "kk:mm");
        // With "kk:mm" the hour runs 1 to 24 and is two digits, so 9:05 shows as "09:05" and 14:30
        // as "14:30".
        String currentTime =  DateFormat.format(clockFormat, System.currentTimeMillis()).toString(); 
        
        colorP = settings.get_digitalClock_color(c,preference,Color.WHITE);
        int defaultValue = 50;
        // The cast drops any fraction; a stored 50 appears as "50%" in the size row.
        int percent = (int) settings.get_digitalClock_percent(c, preference);
        titles[1] = percent+"%";
        
        Font font = settings.get_digitalClock_font(c, preference, new Font("Roboto-ThinItalic.ttf", "assets"));
        titles[3] = FontsManager.getFont(c,font).getName();
 
    	// The lookup key is the preference plus a suffix, so "w1" gives "w1_digitalClock_onClick";
    	// "clock" is passed as the default.
    	titles[4] =  settings.getOnClickName(c, preference+"_digitalClock_onClick", "clock");
    	
    	// Draws the upper-cased time with the stored font, size and color, each falling back to
    	// the default passed here when nothing is stored.
    	Bitmap bm = ImageUtils.textUCToBitmap(c, currentTime.toUpperCase(),
    			  settings.get_digitalClock_font(c,preference,new Font("nexus", "special")),
    			  settings.get_digitalClock_size(c,preference,defaultValue),
    			  settings.get_digitalClock_color(c,preference,Color.WHITE));
    	
    	imageView.setImageBitmap(bm);
 
		ListAdapterSimple adapter = new ListAdapterSimple(c,titles,subTitles);
		listView.setAdapter(adapter);
		// The listener is replaced on each update(), so the positions always match the current
		// titles array.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
				if(position == 0){clockFormat(c);
	            }else if(position == 1)
                   textSize();
	        	else if(position == 2)
	        	   pickColor(c);
	        	else if(position == 3)
				   fonts(); 
	        	else if(position == 4)
			       onClick(); 
			}
		});
	}

	/**
	 * Opens a seek-bar dialog that starts at the stored percent. Dragging only updates the label;
	 * only OK stores the progress and broadcasts, so Cancel leaves settings unchanged.
	 */
	public void textSize(){
		AlertDialog.Builder builder = new AlertDialog.Builder(c);

		LinearLayout dialogbuilderll = (LinearLayout) ((Activity) c).getLayoutInflater().inflate(R.layout.dialog_int_picker, null);
		final TextView  tv_title = (TextView) dialogbuilderll.findViewById(R.id.dialog_int_piacker_tv_title);
		final SeekBar sb = (SeekBar) dialogbuilderll.findViewById(R.id.dialog_int_piacker_seekBar);
		// Progress can range from 0 up to MAX_TEXT_PERCENT.
		sb.setMax(Widgets.MAX_TEXT_PERCENT);
		int percent = (int) settings.get_digitalClock_percent(c, preference);
		sb.setProgress(percent);
		tv_title.setText(percent+"%");
		
		SeekBar.OnSeekBarChangeListener yourSeekBarListener = new SeekBar.OnSeekBarChangeListener(){

		        @Override
		        public void onProgressChanged(SeekBar seekBark, int progress,boolean fromUser) {
		            tv_title.setText(progress+"%");
		        }
		        @Override
		        public void onStartTrackingTouch(SeekBar seekBar){

		        }

		        @Override
		        public void onStopTrackingTouch(SeekBar seekBar){

		        }
		    };

		    sb.setOnSeekBarChangeListener(yourSeekBarListener);
		    builder
			.setView(dialogbuilderll)	
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
				        settings.set_digitalClock_percent(c, preference, sb.getProgress());
					    c.sendBroadcast(settingsChanged);
				}
			  })
			  .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {

				}
			  });
				builder.create();
				builder.show();
	}
	
	/**
	 * Lists the available fonts. which indexes the same items list the adapter shows, so the
	 * tapped row's Font is the one stored.
	 */
	public void fonts(){

	    final ArrayList<Font> items = FontsManager.getFontsItems(c);

	    DialogListAdapterFonts adapter = new DialogListAdapterFonts(c, items);

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(c.getResources().getString(R.string.textFont));
	    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				settings.set_digitalClock_font(c, preference, items.get(which));
				c.sendBroadcast(settingsChanged);
			}
		});

	    AlertDialog alert = builder.create();
	    alert.show();
	}
	
	/**
	 * entries and onClickValues are read as parallel arrays: the tapped index picks the stored
	 * value.
	 */
	public void onClick(){
		String[] entries = c.getResources().getStringArray(R.array.onClick); 
		final String[] entriesValues = c.getResources().getStringArray(R.array.onClickValues);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setItems(entries,new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				// Any value except "app" is stored directly. "app" first stores "doNothing" and
				// then opens Act_01_SelectApp for a result.
				if(!entriesValues[which].equals("app")){
					settings.set_digitalClock_onClick(c, preference, entriesValues[which]);
					c.sendBroadcast(settingsChanged);
					
				}else{
					// the chosen app is stored once the picker returns its result
					settings.set_digitalClock_onClick(c, preference, "doNothing");
					Intent i = new Intent();
					i.setClass(c, Act_01_SelectApp.class);
					i.putExtra("change",0);
					((Activity)c).startActivityForResult(i, APP_CODE);
				}
			}
			
		});
		AlertDialog alert = builder.create();
       alert.show();
	}
	
	public void appFound(App app, int change){
		// onActivityResult runs before onResume, while onPause has left the receiver unregistered,
		// so it is registered here to catch the broadcast sent below.
		registerReceiver(onSettingsChanged, new IntentFilter("com.pb.utilities.SettingsActivity.SETTINGS_CHANGED"));
		// The stored value joins three parts with "-appInfo-", e.g.
		// "Mail-appInfo-org.sample.mail-appInfo-MainActivity".
		String value = app.getName() + "-appInfo-" + app.getPackageName() + "-appInfo-" + app.getFirstActivity(); 
		settings.set_digitalClock_onClick(c, preference, value);            
	    c.sendBroadcast(settingsChanged);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or any other request code is ignored, so "doNothing" stays stored.
		if(requestCode == APP_CODE && resultCode == Activity.RESULT_OK){
			App app = new App(data.getStringExtra("name"),data.getStringExtra("packageName"),data.getStringExtra("firstActivity"));
			int change = data.getIntExtra("change", -1);
			appFound(app, change);
		}
	}
	
	/**
	 * Finishes the activity each time it stops being visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}
}
