/*
 * Lets the user edit the year element of a widget: its size as a percentage, its text colour, its
 * font and what a tap does. onResume reads the "preference" key and the "widget" name from the
 * launching intent, then update() reloads the settings, fills a four-row list and draws a preview
 * of the current year. Each row opens a dialog that saves one setting and sends settingsChanged.
 * The onSettingsChanged receiver, registered only between onResume and onPause, stores the colour,
 * redraws the widget and calls update() again, so every edit returns through that one path.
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
import android.view.LayoutInflater;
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

public class Pref_year extends SettingsActivity{
	/**
	 * Set to the activity itself in onCreate and used as the context for every resource lookup,
	 * dialog and settings call.
	 */
	Context c;
	ListView listView;
	TextView textView;
	/**
	 * Replaced by each update(), so the dialogs and the receiver act on the instance loaded by the
	 * latest refresh.
	 */
	Widgets settings;
	/**
	 * Key prefix for the stored settings and the name of the widget to redraw, both taken from the
	 * intent extras in onResume; they stay null if the intent carries no extras.
	 */
	String preference, widgetName;
	ImageView imageView;
	/**
	 * Request code that ties the result of Act_01_SelectApp back to this screen in
	 * onActivityResult.
	 */
	private static final int APP_CODE = 2;
	
	public void onCreate(Bundle savedInstanceState) {
		c=this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pref_list);
		listView = (ListView) findViewById(R.id.pref_lv);
		textView=(TextView) findViewById(R.id.pref_title);
		textView.setText(getResources().getString(R.string.year));
		
		
		imageView = (ImageView) findViewById(R.id.pref_iv);
	}
	
    //broadcastreceiver
    public  BroadcastReceiver onSettingsChanged=new BroadcastReceiver()  {
        // Runs on every SETTINGS_CHANGED broadcast, including the ones this screen sends itself.
        // It always writes colorP, inherited from SettingsActivity, as the year colour, even when
        // the edit was to size, font or tap action; because update() seeds colorP from the stored
        // colour, that rewrite keeps the saved value in those cases.
        @Override
        public void onReceive(Context context, Intent intent) {
	        //apply color
	        settings.set_year_color(c, preference, colorP);      
	        
	        //send broadcast to update widget
	        WidgetsManager.redrawWidget(context, settings, widgetName);
	        update();
		 }
    };
	
	 public void onResume() {
 	   super.onResume();
 	   // Registering here and removing in onPause means change broadcasts are only handled while
 	   // the screen is in front.
 	   registerReceiver(onSettingsChanged, new IntentFilter("com.pb.utilities.SettingsActivity.SETTINGS_CHANGED"));
        //get data from intent
        Bundle extras=getIntent().getExtras();
    	// Without extras, the preference and widgetName from an earlier resume stay in place.
    	if (extras != null) {
    		preference=extras.getString("preference");
    		widgetName=extras.getString("widget");
        }

	 	update();
	 }
	 
	 public void onPause() {
		 super.onPause();
		 // unregisterReceiver throws IllegalArgumentException when the receiver isn't registered,
		 // and the catch absorbs it.
		 try {
	            unregisterReceiver(onSettingsChanged);
	        } catch (IllegalArgumentException e) {
	            //receiver not registered
	        }
	 }
	/**
	 * The row order fixes the click mapping below: 0 is size, 1 colour, 2 font and 3 tap action.
	 * titles[0], [2] and [3] are then overwritten with the current values.
	 */
	public void update(){
		settings=new Widgets(c);
		String[] titles={
				c.getResources().getString(R.string.size),
				c.getResources().getString(R.string.textColor),
				c.getResources().getString(R.string.textFont),
				c.getResources().getString(R.string.onClick)
		};
		String[] subTitles={
				c.getResources().getString(R.string.sizeSub),
				c.getResources().getString(R.string.textColorSub),
				c.getResources().getString(R.string.textFontSub),
				c.getResources().getString(R.string.onClickSub)
		};
		// Seeds colorP with the stored year colour, white by default, so the colour picker and the
		// receiver start from the saved value.
		colorP=settings.get_year_color(c, preference, Color.WHITE);
		
		// The percentage is truncated to an int for display, so a stored 72.9 shows as "72%".
		int percent = (int) settings.get_year_percent(c, preference);
		titles[0]=percent+"%";
		
		Font font=settings.get_year_font(c, preference, new Font("Roboto-LightItalic.ttf", "assets"));
		// Shows the name that FontsManager resolves for the stored font, falling back to
		// Roboto-LightItalic from assets.
		titles[2]=FontsManager.getFont(c, font).getName();
		
		// The key is preference + "_year_onClick", and "calendar" is used when nothing is stored.
		titles[3]=settings.getOnClickName(c, preference+"_year_onClick", "calendar");
		//load data from preferences
		int defaultSize=50;
		// The preview uses the current year and the stored size with 50 as fallback, so it is
		// sized separately from the percentage shown in the first row.
		Calendar calendar=Calendar.getInstance();
		String year=""+calendar.get(Calendar.YEAR);

		
		//create widget text
		Bitmap bm = ImageUtils.textUCToBitmap(c,
				year.toUpperCase(),
				settings.get_year_font(c, preference, new Font("Roboto-LightItalic.ttf", "assets")),
				settings.get_year_size(c, preference, defaultSize),
				settings.get_year_color(c, preference, Color.WHITE));						

		//set image
		this.imageView.setImageBitmap(bm);
		
		ListAdapterSimple adapter =new ListAdapterSimple(c,titles,subTitles);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				if(position==0) textSize();
				else if(position==1) pickColor(c);
				else if(position==2)fonts();
				else if(position==3) onClick();
			}
		});
		
	}
	
	/**
	 * The SeekBar runs from 0 to Widgets.MAX_TEXT_PERCENT and starts at the stored percentage. The
	 * label follows the thumb, but the value is saved only on OK, after which settingsChanged
	 * brings in the receiver; Cancel saves nothing.
	 */
	public void textSize(){
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		LayoutInflater inflater = ((Activity)c).getLayoutInflater();  
		final LinearLayout dialogbuilderll = (LinearLayout) inflater.inflate(R.layout.dialog_int_picker, null);
		final TextView tv_title=(TextView)dialogbuilderll.findViewById(R.id.dialog_int_piacker_tv_title);
		final SeekBar sb =(SeekBar)dialogbuilderll.findViewById(R.id.dialog_int_piacker_seekBar);
		sb.setMax(Widgets.MAX_TEXT_PERCENT);
		int percent = (int) settings.get_year_percent(c, preference);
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
		        tv_title.setText(""+progress+"%");
		    }
		};
		sb.setOnSeekBarChangeListener(yourSeekBarListener);
		builder.setView(dialogbuilderll)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		            	settings.set_year_percent(c, preference, sb.getProgress());
		            	c.sendBroadcast(settingsChanged);
		            }
		        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {

		           }
		        });
		builder.create();
		builder.show();	
	}
	
	public void fonts(){
		// The dialog rows come from this list, so the tapped index `which` picks the Font that
		// gets saved.
		final ArrayList<Font> items=FontsManager.getFontsItems(c);
		DialogListAdapterFonts adapter= new DialogListAdapterFonts(c,items);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(c.getResources().getString(R.string.textFont));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	settings.set_year_font(c, preference, items.get(which));
            	c.sendBroadcast(settingsChanged);
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();	
	}
	
	
	public void onClick(){
		final String[] entries = c.getResources().getStringArray(R.array.onClick);
		final String[] entriesValues = c.getResources().getStringArray(R.array.onClickValues);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(entries, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which){
		    	
		    	// entries and entriesValues are parallel arrays, so the same index gives the label
		    	// and its stored value.
		    	if(!entriesValues[which].equals("app")){
		    		settings.set_year_onClick(c, preference, entriesValues[which]);
		    		c.sendBroadcast(settingsChanged);
		    	}
		    	else{
		    		// Choosing "app" stores "doNothing" before the picker opens, so if the picker
		    		// returns without RESULT_OK the tap action is left as doing nothing.
		    		settings.set_year_onClick(c, preference, "doNothing");
		    		Intent i=new Intent();
		    		i.setClass(c, Act_01_SelectApp.class);
		    		i.putExtra("change", 0);
		    		((Activity) c).startActivityForResult(i, APP_CODE);
		    	}
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();	
	}
	
	public void appFound(App app, int change) {
		// onActivityResult runs before onResume, while the receiver is still unregistered from
		// onPause, so it is registered here for the broadcast below to be handled.
		this.registerReceiver(onSettingsChanged, new IntentFilter("com.pb.utilities.SettingsActivity.SETTINGS_CHANGED"));
		
		// Joins three fields with "-appInfo-", e.g.
		// "Notes-appInfo-org.notes-appInfo-org.notes.Main".
		String value=app.getName() +
				"-appInfo-" +
				app.getPackageName() +
				"-appInfo-" +
				app.getFirstActivity();
		
		settings.set_year_onClick(c, preference, value);
		c.sendBroadcast(settingsChanged);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the app picker carries the name, package and
		// first-activity extras used here.
		if (requestCode == APP_CODE && resultCode == RESULT_OK) {
			App a = new App(
					data.getStringExtra("name"),
					data.getStringExtra("packageName"),
					data.getStringExtra("firstActivity")
			);
			int change = data.getIntExtra("change", -1); 
			appFound(a, change);

		}
	}
	
	
	@Override  
	protected void onStop() {  
	super.onStop(); 
	// Every stop ends the activity, so the next visit rebuilds the screen from onCreate.
	finish();
	}
}
