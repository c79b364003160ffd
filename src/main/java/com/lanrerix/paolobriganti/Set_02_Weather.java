/*
 * Shows the settings list for the weather widget, with one row each for background color, city
 * text and temperature, and each row has a preview image drawn from the values saved under the
 * widget's preference key. onResume registers the settings-changed receiver and rebuilds the list
 * on a worker thread behind a progress dialog. onPause unregisters the receiver and closes the
 * dialog. When the broadcast arrives, the receiver stores the inherited colorP as the background
 * color, redraws the home-screen widget and rebuilds the list. Tapping a row opens either the
 * inherited color picker or the matching preference screen.
 */
package com.lanrerix.paolobriganti;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.adapters.ListAdapterImageSimple;
import com.pb.apputils.Utilities;
import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;
import com.pb.utilities.Font;
import com.pb.utilities.ImageUtils;
import com.pb.utilities.SettingsActivity;

public class Set_02_Weather extends SettingsActivity {

    /**
     * Set to this activity as the first step of onCreate, then used as the Context for every
     * resource, settings and intent call here.
     */
    Context c;
    ProgressDialog loading;
    /**
     * Replaced by a new Widgets object on every list rebuild, so the receiver writes the color and
     * redraws the widget through whichever instance was built last.
     */
    Widgets settings;
    /**
     * Key taken from the weather widget class; it is used for every settings read and write here
     * and passed to the preference screens so they edit the same widget.
     */
    String preference = Widget_02_Weather.preference;
    String widgetName = Widget_02_Weather.widgetName;

    ListView listView;
    TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_list);
        Utilities.checkStartServices(c);

        listView = (ListView) findViewById(R.id.set_lv);
        textView = (TextView) findViewById(R.id.set_title);
        textView.setText(getResources().getString(R.string.widget_now_weather));

    }

    /**
     * Handles SETTINGS_CHANGED broadcasts, and only between onResume and onPause, since that is
     * when it is registered.
     */
    public BroadcastReceiver onSettingsChanged = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //Settings
            settings.set_background_color(c, preference, colorP);
            //Update widget
            WidgetsManager.redrawWidget(context, settings, widgetName);
            //List
            updateListView();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Pairs with the unregister in onPause, so the receiver listens only while this screen is
        // in front.
        registerReceiver(onSettingsChanged, new IntentFilter("com.pb.utilities.SettingsActivity.SETTINGS_CHANGED"));
        // The dialog has no progress value and stays up until the worker finishes the rebuild or
        // onPause dismisses it.
        loading = ProgressDialog.show(c, c.getResources().getString(R.string.app_name), c.getResources().getString(R.string.loading), true);
        // Preview bitmaps are rendered off the UI thread; updateListView hands the adapter back to
        // the UI thread itself.
        new Thread() {
            public void run() {
                Looper.myLooper();
                Looper.prepare();
                updateListView();
                loading.dismiss();
            }
        }.start();

    }

    @Override
    public void onPause(){
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets onPause go on to dismiss the dialog.
        try {
            unregisterReceiver(onSettingsChanged);
        } catch (IllegalArgumentException e) {}
        if (loading != null)
            loading.dismiss();

    }

    /**
     * Builds three parallel arrays of titles, subtitles and preview drawables, whose positions
     * must match the click branches below: 0 background, 1 city, 2 temperature.
     */
    private void updateListView() {

        settings = new Widgets(c);

        //Texts
        String[] titles = new String[]{c.getResources().getString(R.string.backgroundColor), c.getResources().getString(R.string.city), c.getResources().getString(R.string.weatherInfo)};
        String[] subTitles = new String[]{c.getResources().getString(R.string.backgroundColorSub), c.getResources().getString(R.string.citySub), c.getResources().getString(R.string.weatherInfoSub)};

        //Images
        //Decide value for weather font: we calculate the size as percentage of the height
        float weather_percent = settings.get_weather_percent(c, preference);
        // Default city text size, used when no city size is saved.
        float addressHeight = WidgetProviderBase.getDimensionInDp(c, R.dimen.w_02_height_address);
        // The temperature preview size is the temperature row height scaled by the saved
        // percentage through getValueByPercent.
        float sizeWeather = Utilities.getValueByPercent(WidgetProviderBase.getDimensionInDp(c, R.dimen.w_02_height_temp), weather_percent);

        //Background
        Bitmap bbackground = ImageUtils.getCircleFill(c, 100, settings.get_background_color(c, preference, Color.TRANSPARENT));
        // The circle above is transparent when no background color is saved.
        Drawable dbackground = ImageUtils.bitmapToDrawable(c, bbackground);
        //City
        Bitmap bcity = ImageUtils.textUCToBitmap(c, "city".toUpperCase(), settings.get_city_font(c, preference, new Font("Roboto-ThinItalic.ttf", "assets")), settings.get_city_size(c, preference, addressHeight), settings.get_city_color(c, preference, Color.WHITE));
        Drawable dcity = ImageUtils.bitmapToDrawable(c, bcity);
        //weatherInfo = temperature
        int colorWeather = settings.get_weather_color(c, preference, Color.WHITE);
        Font fontWeather = settings.get_weather_font(c, preference, new Font("Roboto-Medium.ttf", "assets"));
        // The fixed sample text 15° shows the saved temperature font, size and color, so the
        // preview does not depend on any weather reading.
        Bitmap bweatherInfo = ImageUtils.textUCToBitmap(c, "15°".toUpperCase(), fontWeather, sizeWeather, colorWeather);
        Drawable dweatherInfo = ImageUtils.bitmapToDrawable(c, bweatherInfo);

        // This order must stay the same as titles and subTitles, because the adapter pairs them by
        // index.
        final Drawable[] images = new Drawable[]{dbackground, dcity, dweatherInfo};

        final ListAdapterImageSimple adapter = new ListAdapterImageSimple(c, titles, subTitles, images);
        // setAdapter touches the ListView, so it must run on the UI thread; runOnUiThread runs it
        // at once when called from the receiver, and posts it when called from the worker.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.setAdapter(adapter);
            }
        });

        // A new listener is set on each rebuild; item is the row position, so each branch must
        // follow the array order above.
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int item, long id) {

                // Row 0 opens the inherited color picker; rows 1 and 2 start their preference
                // screens with the same preference and widget extras.
                if (item == 0) pickColor(c);
                else if (item == 1) {
                    Intent i = new Intent(c, Pref_city.class);
                    i.putExtra("preference", preference);
                    i.putExtra("widget", widgetName);
                    c.startActivity(i);
                } else if (item == 2) {
                    Intent i = new Intent(c, Pref_weather.class);
                    i.putExtra("preference", preference);
                    i.putExtra("widget", widgetName);
                    c.startActivity(i);
                }

            }
        });

    }


}
