/*
 * Settings screen for the large weather icon of one widget preference. It offers rows for icon
 * size, whether the icon sits behind or in front of the widget, and a link to the general weather
 * settings screen. A sample icon is drawn at the stored size in the theme from
 * WeatherPreferencesManager. The size and location dialogs write through the shared Widgets object
 * and send the settings-changed broadcast. The receiver, registered only between onResume and
 * onPause, redraws the named widget and calls update to refresh the list and sample.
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
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pb.adapters.ListAdapterSimple;
import com.pb.android.AUI;
import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;
import com.pb.utilities.SettingsActivity;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferences;
import com.pb.weather.WeatherPreferencesManager;

public class Pref_weather_big_icon extends SettingsActivity {
    Context c;
    Widgets settings;
    ListView listView;
    /**
     * Key from the intent extras that selects which stored icon values are used; null if the
     * intent carries no extras.
     */
    String preference;
    TextView textView;
    String widgetName;
    ImageView imageView;
    
    /**
     * Nothing is written here, because the dialogs store their value before broadcasting; this
     * only redraws the widget and refreshes the screen.
     */
    public BroadcastReceiver onSettingsChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	WidgetsManager.redrawWidget(context, settings, widgetName);
        	update();
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so c is available from the start.
        c = Pref_weather_big_icon.this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pref_list);
        listView = (ListView) findViewById(R.id.pref_lv);
        textView = (TextView) findViewById(R.id.pref_title);
        textView.setText(getResources().getString(R.string.weatherBigIcon));
        imageView = (ImageView) findViewById(R.id.pref_iv);
      
    }
    
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so changes are handled only while the screen
        // is in the foreground.
        registerReceiver(onSettingsChanged, new IntentFilter("com.pb.utilities.SettingsActivity.SETTINGS_CHANGED"));
        // Extras are re-read on every resume; missing extras leave the earlier values in place.
        Bundle extras = getIntent().getExtras();
        if(extras !=null) {
            preference = extras.getString("preference");
            widgetName = extras.getString("widget");
        }
        
        update();
    }
    
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is swallowed here.
        try {
            unregisterReceiver(onSettingsChanged);
        } catch (IllegalArgumentException e) {}
    }
    
    /**
     * Reloads from a new Widgets object on each resume and broadcast, then rebuilds the list,
     * labels and sample.
     */
    public void update() {
        settings = new Widgets(c);
        
        // Row order must match the click indexes: 0 size, 1 location, 2 weather settings.
        String[] titles = new String[]{
        		c.getResources().getString(R.string.size),
        		c.getResources().getString(R.string.behindwidget),
        		c.getResources().getString(R.string.weather_settings)
        };
        
        String[] subTitles = new String[]{
        		c.getResources().getString(R.string.sizeSub),
        		c.getResources().getString(R.string.iconLocation),
        		c.getResources().getString(R.string.weather_settings)
        };
        
        // Fallback height of 100 dp, converted to pixels by AUI.dpToPx for this device.
        final int defaultSize = AUI.dpToPx(c, 100);
        
        // Shown as stored, without the size-ratio division that the weather text screen applies.
        int percent = settings.get_weatherBigIcon_percent(c,preference);
        int weatherBigIconHeight = (int) settings.get_weatherBigIcon_size(c, preference, defaultSize);
        
        titles[0] = percent+"%";
        
        // If the stored location matches neither constant, titles[1] keeps the behind-widget label
        // from the array above.
        String iconLocation = settings.get_bigIconLocation(c, preference);
        if(iconLocation.equals(Widgets.BEHIND_WIDGET)){
        	titles[1] = c.getResources().getString(R.string.behindwidget);
        }else if(iconLocation.equals(Widgets.IN_FRONT_OF_WIDGET)){
        	titles[1] = c.getResources().getString(R.string.infrontofwidget);
        }
        
        
        //////////////////////////////////////////////////
        // Draw sampler
        
        WeatherPreferences WP = WeatherPreferencesManager.getPreferences(c); 
        
        // Draws one fixed icon at the stored height in the chosen weather theme as a preview.
        Bitmap bm = WeatherDataManager.getIcon(c, 35, false, weatherBigIconHeight, WP.getTheme());
        
        imageView.setImageBitmap(bm);
        
        ListAdapterSimple adapter = new ListAdapterSimple(c, titles, subTitles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int item, long id){
                if (item == 0){
                    size();
                }else if (item == 1){
                	iconLocation();
                }else if (item == 2){
        			// The general weather settings open in their own activity; nothing is changed
        			// here, so no broadcast is sent.
        			Intent ws = new Intent(c, Set_Weather_01.class);
        			c.startActivity(ws);
                }
            }
        });
        
    }

    /**
     * Opens a seek bar from 0 to Widgets.MAX_ICON_PERCENT, preset to the stored percent. OK saves
     * and broadcasts; Cancel discards the change.
     */
    public void size() {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        LinearLayout dialogbuilderll = (LinearLayout)((Activity)c).getLayoutInflater().inflate(R.layout.dialog_int_picker, null);
        final TextView tv_title = (TextView) dialogbuilderll.findViewById(R.id.dialog_int_piacker_tv_title);
        final SeekBar sb = (SeekBar) dialogbuilderll.findViewById(R.id.dialog_int_piacker_seekBar);
        sb.setMax(Widgets.MAX_ICON_PERCENT);
        int percent = settings.get_weatherBigIcon_percent(c, preference);
        sb.setProgress(percent);
        tv_title.setText(percent+"%");
        
        SeekBar.OnSeekBarChangeListener yourSeekBarListener  = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBark, int progress, boolean fromUser) {
                // Live label only; storage changes on OK.
                tv_title.setText(progress+"%");
            }
         };
         sb.setOnSeekBarChangeListener(yourSeekBarListener);
         builder.setView(dialogbuilderll)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                	  settings.set_weatherBigIcon_percent(c,preference, sb.getProgress());
        			c.sendBroadcast(settingsChanged);
                  }
        })
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {} });
        builder.create();
        builder.show();
    }
    
    /**
     * Item order matches the which checks below: 0 stores BEHIND_WIDGET, 1 stores
     * IN_FRONT_OF_WIDGET.
     */
    public void iconLocation() {
    	final String[] items = {
    			c.getResources().getString(R.string.behindwidget),
    			c.getResources().getString(R.string.infrontofwidget)
    	};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(c.getResources().getString(R.string.iconLocation));
        builder.setItems(items, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		if(which == 0){
        			settings.set_bigIconLocation(c,preference, Widgets.BEHIND_WIDGET);
        		}else if(which == 1){
        			settings.set_bigIconLocation(c,preference, Widgets.IN_FRONT_OF_WIDGET);
        			
        		}
        		// Broadcast for either choice, so the widget and the list's location row refresh
        		// at once.
        		c.sendBroadcast(settingsChanged);
        	}});
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
     * Finishes on stop, so the screen is closed once it is no longer visible.
     */
    @Override
    protected void onStop() {
         super.onStop();
         finish();
    }
}
