/*
 * Settings screen for the weather text of one widget preference. It lists size, colour, font and
 * tap action, draws a "15°" sample with the current values, and opens a dialog for each row. Every
 * dialog writes through the shared Widgets object and then sends the settings-changed broadcast.
 * The receiver registered in onResume catches it, redraws the named widget and calls update again,
 * so the list and sample show the new value. The preference key and widget name come from the
 * launching intent and choose which stored values are read and written.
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

public class Pref_weather extends SettingsActivity {
    /**
     * The activity itself, set first in onCreate; every resource lookup, dialog builder and
     * settings call uses it.
     */
    Context c;
    /**
     * Rebuilt by each update call, so dialogs opened later work on the instance made by the latest
     * refresh.
     */
    Widgets settings;
    ListView listView;
    /**
     * Key from the intent extras that selects which weather values are read and written; stays
     * null if the intent carries no extras.
     */
    String preference;
    TextView textView;
    /**
     * Passed to WidgetsManager.redrawWidget to choose what is redrawn after a change.
     */
    String widgetName;
    ImageView imageView;
    
    /**
     * Runs after any settings-changed broadcast. It first stores colorP under this preference;
     * colorP is a field inherited from SettingsActivity that update sets from storage. It then
     * redraws the widget and refreshes this screen.
     */
    public BroadcastReceiver onSettingsChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	settings.set_weather_color(c, preference, colorP);
        	WidgetsManager.redrawWidget(context, settings, widgetName);
        	update();
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the base class's onCreate runs, so c is ready from the start.
        c = Pref_weather.this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pref_list);
        listView = (ListView) findViewById(R.id.pref_lv);
        textView = (TextView) findViewById(R.id.pref_title);
        textView.setText(getResources().getString(R.string.weather));
        imageView = (ImageView) findViewById(R.id.pref_iv);
      
    }
    
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the screen reacts to changes only while
        // it is in the foreground.
        registerReceiver(onSettingsChanged, new IntentFilter("com.pb.utilities.SettingsActivity.SETTINGS_CHANGED"));
        // Extras are read on every resume; if there are none, preference and widgetName keep their
        // previous values.
        Bundle extras = getIntent().getExtras();
        if(extras !=null) {
            preference = extras.getString("preference");
            widgetName = extras.getString("widget");
        }
        
        update();
    }
    
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that case is ignored.
        try {
            unregisterReceiver(onSettingsChanged);
        } catch (IllegalArgumentException e) {}
    }
    
    /**
     * Reloads every value from a fresh Widgets object and rebuilds the list and sample; called on
     * each resume and after each broadcast.
     */
    public void update() {
        settings = new Widgets(c);
        
        // Row order must match the indexes tested in the click listener below: 0 size, 1 colour, 2
        // font, 3 tap action.
        String[] titles = new String[]{
        		c.getResources().getString(R.string.size),
        		c.getResources().getString(R.string.textColor),
        		c.getResources().getString(R.string.textFont),
        		c.getResources().getString(R.string.onClick)
        };
        
        String[] subTitles = new String[]{
        		c.getResources().getString(R.string.sizeSub),
        		c.getResources().getString(R.string.textColorSub),
        		c.getResources().getString(R.string.textFontSub),
        		c.getResources().getString(R.string.onClickSub)
        };
        
        // White is the fallback when no colour is stored for this preference.
        colorP = settings.get_weather_color(c, preference, Color.WHITE);
        
        final int defaultSize = 50;
        
        // The stored percent: get_weather_percent scales it by the screen's size ratio for drawing.
        int percent = Math.round(settings.get_weather_percent(c,preference) / Widgets.getSizeRatio(c));
        // Height for the sample, falling back to defaultSize, 50, when nothing is stored.
        int weatherHeight = (int) settings.get_weather_size(c, preference, defaultSize);
        
        // Rows 0, 2 and 3 show the current value in place of their label; row 1 keeps its label,
        // since the sample shows the colour.
        titles[0] = percent+"%";
        Font font = settings.get_weather_font(c, preference, new Font("Roboto-ThinItalic.ttf","assets"));
        titles[2] = FontsManager.getFont(c, font).getName();
        // The tap action is looked up under the preference key followed by "_weather_onClick".
        titles[3] = settings.getOnClickName(c, preference+"_weather_onClick", "weather");
        
        //////////////////////////////////////////////////
        // Draw sampler
        int colorWeather = settings.get_weather_color(c, preference , Color.WHITE);
        Font fontWeather = settings.get_weather_font(c, preference, new Font("Roboto-Medium.ttf", "assets"));
        
        // Renders the fixed text "15°" in the stored font, height and colour as a preview.
        Bitmap bm = ImageUtils.textUCToBitmap(c, 
            "15°",
            fontWeather,
            weatherHeight,
            colorWeather
            );
        
        
        imageView.setImageBitmap(bm);
        
        ListAdapterSimple adapter = new ListAdapterSimple(c, titles, subTitles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int item, long id){
                if (item == 0){
                    textSize();
                }else if (item == 1){
                    pickColor(c);
                }else if (item == 2){
                	fonts();
                }else if (item == 3){
                	onClick();
                }
            }
        });
        
    }

    /**
     * Opens a seek bar from 0 to Widgets.MAX_TEXT_PERCENT, preset to the ratio-divided percent.
     * Only OK stores the bar's value and broadcasts; Cancel leaves storage unchanged.
     */
    public void textSize() {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        LinearLayout dialogbuilderll = (LinearLayout)((Activity)c).getLayoutInflater().inflate(R.layout.dialog_int_picker, null);
        final TextView tv_title = (TextView) dialogbuilderll.findViewById(R.id.dialog_int_piacker_tv_title);
        final SeekBar sb = (SeekBar) dialogbuilderll.findViewById(R.id.dialog_int_piacker_seekBar);
        sb.setMax(Widgets.MAX_TEXT_PERCENT);
        int percent = Math.round(settings.get_weather_percent(c, preference) / Widgets.getSizeRatio(c));
        sb.setProgress(percent);
        tv_title.setText(percent+"%");
        
        SeekBar.OnSeekBarChangeListener yourSeekBarListener  = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBark, int progress, boolean fromUser) {
                // Updates the label live while the bar moves; nothing is saved until OK.
                tv_title.setText(progress+"%");
            }
         };
         sb.setOnSeekBarChangeListener(yourSeekBarListener);
         builder.setView(dialogbuilderll)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                	  settings.set_weather_percent(c,preference, sb.getProgress());
        			c.sendBroadcast(settingsChanged);
                  }
        })
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {} });
        builder.create();
        builder.show();
    }
    
    public void fonts() {
        // Final so the click handler can index into it: the tapped position picks the Font that is
        // stored.
        final ArrayList<Font> items = FontsManager.getFontsItems(c);
        DialogListAdapterFonts adapter = new DialogListAdapterFonts(c, items);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(c.getResources().getString(R.string.textFont));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
            	settings.set_weather_font(c,preference, items.get(which));
        		c.sendBroadcast(settingsChanged);
            }});
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
     * Offers the tap actions. entries and entriesValues are read by the same index, so the two
     * arrays must have the same order and length.
     */
    public void onClick() {
        final String[] entries = c.getResources().getStringArray(R.array.onClick);
        final String[] entriesValues = c.getResources().getStringArray(R.array.onClickValues);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(entries, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Any value other than "app" is stored directly. Choosing "app" first stores
                // "doNothing", so an action is still set if no app is picked. It then opens the
                // app picker with request code 2, which onActivityResult matches.
                if(!entriesValues[which].equals("app")){
                	settings.set_weather_onClick(c,preference, entriesValues[which]);
            		c.sendBroadcast(settingsChanged);
                }else{
                    settings.set_weather_onClick(c, preference, "doNothing");
                    Intent i = new Intent();
                    i.setClass(c, Act_01_SelectApp.class);
                    i.putExtra("change", 0);
                    ((Activity) c).startActivityForResult(i, 2);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
     * Stores the picked app as one string joined by "-appInfo-": name, package, then first
     * activity, e.g. "Notes-appInfo-org.example.notes-appInfo-org.example.notes.Main". The
     * receiver is registered again because onPause removed it when the picker opened.
     */
    public void appFound(App app, int change){
    	registerReceiver(onSettingsChanged, new IntentFilter("com.pb.utilities.SettingsActivity.SETTINGS_CHANGED"));
        
        String value = app.getName()+"-appInfo-"+app.getPackageName()+"-appInfo-"+app.getFirstActivity();
        settings.set_weather_onClick(c,preference, value);
		c.sendBroadcast(settingsChanged);
        
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 2, the app picker, is handled; cancelled
        // results and other codes are ignored.
        if (requestCode == 2 && resultCode == RESULT_OK){
            App app = new App(data.getStringExtra("name"), data.getStringExtra("packageName"), data.getStringExtra("firstActivity"));
            int change = data.getIntExtra("change", -1);
            appFound(app, change);
        }
    }
    
    /**
     * Finishing on stop closes the screen as soon as it stops being visible, rather than keeping
     * it in the back stack.
     */
    @Override
    protected void onStop() {
         super.onStop();
         finish();
    }
}
