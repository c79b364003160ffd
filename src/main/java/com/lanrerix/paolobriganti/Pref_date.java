/*
 * Settings screen for the date text of a home-screen widget. It previews the current date as a
 * bitmap and lists four rows (size, color, font, on-click action), each opening a dialog that
 * saves one value through Widgets under the key prefix given in the launching intent. Each dialog
 * then sends the settingsChanged broadcast. The receiver registered in onResume writes the color
 * back, redraws the named widget through WidgetsManager and calls update() to rebuild the preview
 * and the list. Picking an app as the action goes through Act_01_SelectApp and returns through
 * onActivityResult.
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

public class Pref_date extends SettingsActivity {

	/**
	 * Request code for the app picker; onActivityResult ignores results carrying any other code.
	 */
	private static final int APP_CODE = 2;
	
	/**
	 * Replaced on every update() call so reads reflect current storage; the dialogs and the
	 * receiver use the instance from the most recent update().
	 */
	Widgets settings;
	Context c;
	ListView listView;
	TextView textView;
	ImageView imageView;
	/**
	 * preference prefixes every Widgets key (the action key is preference plus "_date_onClick");
	 * widgetName tells WidgetsManager which widget to redraw.
	 */
	String preference, widgetName;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		c = this;
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pref_list);
		
		listView = (ListView) findViewById(R.id.pref_lv);
		textView = (TextView) findViewById(R.id.pref_title);
		textView.setText(getResources().getString(R.string.date));
		imageView = (ImageView) findViewById(R.id.pref_iv);
	}

	@Override
	public void onResume( ) {
		super.onResume();
		
		//REGISTER RECEIVER THAT HANDLES SETTINGS CHANGES
		IntentFilter filter = new IntentFilter("com.pb.utilities.SettingsActivity.SETTINGS_CHANGED");
		// Registered here and removed in onPause, so settings broadcasts refresh the screen while
		// it is resumed.
		registerReceiver(onSettingsChanged, filter);
		
		Bundle extras = getIntent().getExtras(); 
		// Missing extras leave both fields as they were, which is null on the first resume.
		if (extras != null) {
			preference = extras.getString("preference");
			widgetName = extras.getString("widget");
		}
		
		update();
		
	}//end onResume()

	public void onPause() {
		super.onPause();
		
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the catch keeps the pause from failing then.
			unregisterReceiver(onSettingsChanged);
		} catch (IllegalArgumentException e) {}
		
	}//end onPause()
	

	public BroadcastReceiver onSettingsChanged = new BroadcastReceiver () {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// colorP is loaded from the stored date color in update(), so changes other than color
        	// store the same value again. The color is written before the redraw so the widget
        	// picks it up, and update() comes last to reload the screen.
        	settings.set_date_color(c, preference, colorP);
        	WidgetsManager.redrawWidget(context, settings, widgetName);
        	update();
        }
    };
	
	public void update() {
		// A fresh Widgets instance makes every value below come from current storage.
		settings = new Widgets (c);
				
		final String[] titles = {c.getResources().getString(R.string.size), 
				c.getResources().getString(R.string.textColor),
				c.getResources().getString(R.string.textFont),
				c.getResources().getString(R.string.onClick)};
		final String[] subTitles = {c.getResources().getString(R.string.sizeSub), 
				c.getResources().getString(R.string.textColorSub),
				c.getResources().getString(R.string.textFontSub),
				c.getResources().getString(R.string.onClickSub)};
		
		// Falls back to white when no date color is stored; the receiver saves this value on the
		// next broadcast.
		colorP = settings.get_date_color(c, preference, Color.WHITE);
		
		int defaultSize = 50;
		// The stored percent is truncated to int for row 0, so 62 reads "62%"; row 1 keeps its
		// plain text-color title.
		int percent = (int) settings.get_date_percent(c, preference);
		titles[0] = percent+"%";
		
		Font font = settings.get_date_font(c, preference, 
				new Font("Roboto-ThinItalic.ttf", "assets"));
		// Row 2 shows the stored font's name, defaulting to Roboto-ThinItalic.ttf from assets.
		titles[2] = FontsManager.getFont(c, font).getName();
		
		// Row 3 names the action stored under preference plus "_date_onClick", defaulting to
		// "calendar".
		titles[3] = settings.getOnClickName(c, preference+"_date_onClick", "calendar");
		
		//BITMAP
		Bitmap bm = ImageUtils.textUCToBitmap(c, DateFormat.format("dd MMMM yyyy", System.currentTimeMillis()).toString().toUpperCase(), 
				settings.get_date_font(c, preference, new Font("Roboto-ThinItalic.ttf", "assets")), 
				settings.get_date_size(c, preference, defaultSize), 
				settings.get_date_color(c, preference, Color.WHITE));
		// The preview formats the current time as day, full month name and four-digit year,
		// uppercased, and draws it with font, size (default 50) and color read again from
		// settings.
		imageView.setImageBitmap(bm);
		
		//ADAPTER
        ListAdapterSimple adapter = new ListAdapterSimple(c, titles, subTitles);
        listView.setAdapter(adapter);
		
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int item,
        			long id) {
        		// Positions follow the titles array: 0 size, 1 color through the inherited
        		// pickColor, 2 font, 3 on-click action; any other position is ignored.
        		if (item == 0)
                    textSize();
        		else if (item == 1) 
        			pickColor(c);
        		else if (item == 2) 
        			fonts();
        		else if (item == 3)
        			onClick();
        	}
		});
	}

	public void textSize() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		LinearLayout dialogbuilderll = (LinearLayout) ((Activity) c).getLayoutInflater().inflate(R.layout.dialog_int_picker, null);
		final TextView tv_title = (TextView) dialogbuilderll.findViewById(R.id.dialog_int_piacker_tv_title);
		final SeekBar sb = (SeekBar) dialogbuilderll.findViewById(R.id.dialog_int_piacker_seekBar);
		// The seek bar spans 0 to Widgets.MAX_TEXT_PERCENT and opens at the saved percent.
		sb.setMax(Widgets.MAX_TEXT_PERCENT);
		int percent = (int)settings.get_date_percent(c, preference);
		sb.setProgress(percent);
		tv_title.setText(percent+"%");
		
		SeekBar.OnSeekBarChangeListener yourSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
    		@Override
    		public void onStopTrackingTouch(SeekBar seekBar) {}
    		@Override
    		public void onStartTrackingTouch(SeekBar seekBar) {}
		    @Override
		    public void onProgressChanged(SeekBar seekBark, int progress,
		            boolean fromUser) {
		    	// Dragging updates only the label; storage is untouched until OK.
		    	tv_title.setText(progress+"%");
		    }};
		sb.setOnSeekBarChangeListener(yourSeekBarListener);
		
		builder.setView(dialogbuilderll)
		// Add action buttons
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			       @Override
			public void onClick(DialogInterface dialog, int id) {
		            // OK alone stores the progress value, and the broadcast redraws the widget and
		            // refreshes this screen; Cancel changes nothing.
		            settings.set_date_percent(c, preference, sb.getProgress());
		            //SEND BROADCAST
					c.sendBroadcast(settingsChanged);
		        }
		})
		
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {}
		});
		// Create and show the AlertDialog
		builder.create();
		builder.show();
	}
	
	public void fonts() {
		// Create and show the list of fonts.
		final ArrayList<Font> items = FontsManager.getFontsItems(c);
		final DialogListAdapterFonts adapter = new DialogListAdapterFonts(c, items);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(Pref_date.this);
		builder.setTitle(c.getResources().getString(R.string.textFont));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which indexes the same list given to the adapter, so the tapped row resolves to
				// its Font.
				settings.set_date_font(c, preference, items.get(which));
		        //SEND BROADCAST
				c.sendBroadcast(settingsChanged);
			}
		});
		AlertDialog alert = builder.create();

		alert.show();	
	}
	
	public void onClick() {

		// The two arrays are read in parallel: the label at an index pairs with the stored value
		// at that index.
		final String[] entries = c.getResources().getStringArray(R.array.onClick);
		final String[] entriesValues = c.getResources().getStringArray(R.array.onClickValues);

		AlertDialog.Builder builder = new AlertDialog.Builder(Pref_date.this);
		builder.setItems(entries, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Any value other than "app" is saved as is and applied through the broadcast.
				if (!entriesValues[which].equals("app")) {
					settings.set_date_onClick(c, preference, entriesValues[which]);
			        //SEND BROADCAST
					c.sendBroadcast(settingsChanged);
				}
				else {
					//resets settings
					settings.set_date_onClick(c, preference, "doNothing");
					//start Activity for user to select the app
					Intent i = new Intent();
	    			// For "app" the action is reset to "doNothing" first, so leaving the picker
	    			// without a result keeps the date with that action; the picker opens with
	    			// change 0 under APP_CODE.
	    			i.setClass(c, Act_01_SelectApp.class);
	    			i.putExtra("change",  0);
			    	((Activity)c).startActivityForResult(i, APP_CODE);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}//end onClick()
	
	public void appFound(App app, int change) {
		IntentFilter filter = new IntentFilter("com.pb.utilities.SettingsActivity.SETTINGS_CHANGED");
		// onActivityResult arrives before onResume registers again, so the receiver is registered
		// here for the broadcast below to reach it.
		registerReceiver(onSettingsChanged, filter);
		//create a string containing app's data
		String value = app.getName()+"-appInfo-"+app.getPackageName()+"-appInfo-"+app.getFirstActivity();
		// The saved value joins name, package and first activity with "-appInfo-", e.g. name A,
		// package p.q and activity .Main give "A-appInfo-p.q-appInfo-.Main".
		settings.set_date_onClick(c, preference, value);
		c.sendBroadcast(settingsChanged);
	}//end appFound()
	
	//Once we get from Act_01 the informations about the app, we will save them in settings 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to APP_CODE is handled; a cancelled picker leaves the "doNothing"
		// action in place.
		if (requestCode == APP_CODE) {
			if (resultCode == RESULT_OK) { //App found
				App app = new App (data.getStringExtra("name"), data.getStringExtra("packageName"), data.getStringExtra("firstActivity"));
				// change defaults to -1 if the reply has no such extra.
				int change = data.getIntExtra("change",  -1);
				appFound(app, change);
			}
			
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop closes the screen once hidden, so the next launch runs onCreate again
		// with new extras.
		finish();
	}
}
