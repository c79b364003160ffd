/*
 * Shows the settings list for the clock-and-weather widget, with nine rows: background, city,
 * digital clock, day number, day name, month name, year, temperature and big weather icon. Each
 * row has a preview image drawn from the values saved under the widget's preference key, and the
 * date and time previews use the current date and time. onResume registers the settings-changed
 * receiver and rebuilds the list on a worker thread behind a progress dialog, and onPause undoes
 * both. When the broadcast arrives, the receiver saves the inherited colorP as the background
 * color, redraws the home-screen widget and rebuilds the list. A tapped row opens the color picker
 * or the matching preference screen.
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
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.adapters.ListAdapterImageSimple;
import com.pb.android.AUI;
import com.pb.apputils.Utilities;
import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;
import com.pb.utilities.CalendarManager;
import com.pb.utilities.Font;
import com.pb.utilities.ImageUtils;
import com.pb.utilities.SettingsActivity;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferences;
import com.pb.weather.WeatherPreferencesManager;

import java.util.Calendar;

public class Set_03_ClockW extends SettingsActivity {

    /**
     * Set to this activity as the first step of onCreate, then used as the Context for all
     * resource, settings and intent calls.
     */
    Context c;
    ProgressDialog loading;
    /**
     * Recreated on every rebuild; the receiver uses the latest instance to save the background
     * color and redraw the widget.
     */
    Widgets settings;
    /**
     * Preference key shared with the clock-and-weather widget class; every settings getter here
     * reads under it, and each preference screen receives it as the extra "preference".
     */
    String preference = Widget_03_ClockW.preference;
    /**
     * Sent as the extra "widget" and passed to redrawWidget, so that the home-screen widget being
     * redrawn matches this screen.
     */
    String widgetName = Widget_03_ClockW.widgetName;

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
        textView.setText(getResources().getString(R.string.widget_now_clockw43));

    }

    /**
     * Active only while resumed; after saving the color it rebuilds every preview, not just the
     * background row.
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

        // Registered in onResume and removed in onPause, so broadcasts sent while another screen
        // is in front do not reach this one.
        registerReceiver(onSettingsChanged, new IntentFilter("com.pb.utilities.SettingsActivity.SETTINGS_CHANGED"));
        // The dialog has no progress value and closes when the worker finishes, or earlier in
        // onPause.
        loading = ProgressDialog.show(c, c.getResources().getString(R.string.app_name), c.getResources().getString(R.string.loading), true);
        // Rendering nine preview bitmaps happens here, off the UI thread; only setAdapter is sent
        // back to it.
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
        // A receiver that is not registered makes unregisterReceiver throw
        // IllegalArgumentException; catching it still lets the dialog be dismissed.
        try {
            unregisterReceiver(onSettingsChanged);
        } catch (IllegalArgumentException e) {}
        if (loading != null)
            loading.dismiss();

    }

    /**
     * Rebuilds the nine-row list; titles, subTitles, images and the click branches share one index
     * order, so adding or moving a row means editing all four in step.
     */
    private void updateListView() {

        settings = new Widgets(c);

        //Texts
        String[] titles = new String[]{c.getResources().getString(R.string.backgroundColor), c.getResources().getString(R.string.city), c.getResources().getString(R.string.digitalClock), c.getResources().getString(R.string.dayNumber), c.getResources().getString(R.string.dayName), c.getResources().getString(R.string.monthName), c.getResources().getString(R.string.year), c.getResources().getString(R.string.weatherInfo), c.getResources().getString(R.string.weatherBigIcon)};
        String[] subTitles = new String[]{c.getResources().getString(R.string.backgroundColorSub), c.getResources().getString(R.string.citySub), c.getResources().getString(R.string.digitalClockSub), c.getResources().getString(R.string.dayNumberSub), c.getResources().getString(R.string.dayNameSub), c.getResources().getString(R.string.monthNameSub), c.getResources().getString(R.string.yearSub), c.getResources().getString(R.string.weatherInfoSub), c.getResources().getString(R.string.weatherBigIconSub)};

        //Get actual date
        Calendar cal = Calendar.getInstance();
        String day_name = CalendarManager.getCurrentDayName();
        String month_name = CalendarManager.getCurrentMonthName();
        // The day number is zero-padded to two digits for the preview: day 7 becomes "07", while
        // day 15 stays "15".
        int d = cal.get(Calendar.DAY_OF_MONTH);
        String day = d + "";
        if (d < 10) day = "0" + d;
        // The year is turned into text only because textUCToBitmap draws a string.
        String year = cal.get(Calendar.YEAR) + "";

        //Get current time
        String currentTime = DateFormat.format(settings.get_digitalClock_format(c, preference, "kk:mm"), System.currentTimeMillis()).toString();

        //Decide widget's sizes: the weather size is calculated as percentage of its height
        float clockHeight = WidgetProviderBase.getDimensionInDp(c, R.dimen.w_03_height_clock);
        float dayNumHeight = WidgetProviderBase.getDimensionInDp(c, R.dimen.w_03_height_day_num);
        float dayNameHeight = WidgetProviderBase.getDimensionInDp(c, R.dimen.w_03_height_day_name);
        float dateHeight = WidgetProviderBase.getDimensionInDp(c, R.dimen.w_03_height_date);
        float weather_percent = settings.get_weather_percent(c, preference);
        float addressHeight = WidgetProviderBase.getDimensionInDp(c, R.dimen.w_03_height_address);
        // Only the temperature size comes from a saved percentage of the temperature row height;
        // the other rows use a saved size or the height itself.
        float sizeWeather = Utilities.getValueByPercent(WidgetProviderBase.getDimensionInDp(c, R.dimen.w_03_height_temp), weather_percent);

        //Background
        Bitmap bbackground = ImageUtils.getCircleFill(c, 100, settings.get_background_color(c, preference, Color.TRANSPARENT));
        // The circle above is transparent when no background color is saved.
        Drawable dbackground = ImageUtils.bitmapToDrawable(c, bbackground);
        //City
        Bitmap bcity = ImageUtils.textUCToBitmap(c, "city".toUpperCase(), settings.get_city_font(c, preference, new Font("Roboto-ThinItalic.ttf", "assets")), settings.get_city_size(c, preference, addressHeight), settings.get_city_color(c, preference, Color.WHITE));
        // The city preview draws the fixed word CITY, uppercased like every text preview here.
        Drawable dcity = ImageUtils.bitmapToDrawable(c, bcity);
        //DigitalClock
        Bitmap bdigitalClock = ImageUtils.textUCToBitmap(c, currentTime.toUpperCase(), settings.get_digitalClock_font(c, preference, new Font("nexus", "special")), settings.get_digitalClock_size(c, preference, clockHeight), settings.get_digitalClock_color(c, preference, Color.WHITE));
        Drawable ddigitalClock = ImageUtils.bitmapToDrawable(c, bdigitalClock);
        //DayName
        Bitmap bdayName = ImageUtils.textUCToBitmap(c, day_name.toUpperCase(), settings.get_dayName_font(c, preference, new Font("Roboto-Light.ttf", "assets")), settings.get_dayName_size(c, preference, dayNameHeight), settings.get_dayName_color(c, preference, Color.WHITE));
        Drawable ddayName = ImageUtils.bitmapToDrawable(c, bdayName);
        //DayNumber
        Bitmap bdayNumber = ImageUtils.textUCToBitmap(c, day.toUpperCase(), settings.get_dayNumber_font(c, preference, new Font("Roboto-Medium.ttf", "assets")), settings.get_dayNumber_size(c, preference, dayNumHeight), settings.get_dayNumber_color(c, preference, Color.WHITE));
        Drawable ddayNumber = ImageUtils.bitmapToDrawable(c, bdayNumber);
        //MonthName
        Bitmap bmonthName = ImageUtils.textUCToBitmap(c, month_name.toUpperCase(), settings.get_monthName_font(c, preference, new Font("Roboto-LightItalic.ttf", "assets")), settings.get_monthName_size(c, preference, dateHeight), settings.get_monthName_color(c, preference, Color.WHITE));
        Drawable dmonthName = ImageUtils.bitmapToDrawable(c, bmonthName);
        //Year
        Bitmap byear = ImageUtils.textUCToBitmap(c, year.toUpperCase(), settings.get_year_font(c, preference, new Font("Roboto-LightItalic.ttf", "assets")), settings.get_year_size(c, preference, dateHeight), settings.get_year_color(c, preference, Color.WHITE));
        Drawable dyear = ImageUtils.bitmapToDrawable(c, byear);
        //WeatherInfom = temperature
        int colorWeather = settings.get_weather_color(c, preference, Color.WHITE);
        Font fontWeather = settings.get_weather_font(c, preference, new Font("Roboto-Medium.ttf", "assets"));
        // The fixed sample 15° previews the temperature style, with no live weather reading
        // involved.
        Bitmap bweatherInfo = ImageUtils.textUCToBitmap(c, "15°".toUpperCase(), fontWeather, sizeWeather, colorWeather);
        Drawable dweatherInfo = ImageUtils.bitmapToDrawable(c, bweatherInfo);
        //Weather Big Icon
        WeatherPreferences WP = WeatherPreferencesManager.getPreferences(c);
        // The icon uses fixed arguments, with its size set to 100 dp converted to pixels for the
        // screen.
        Bitmap weatherbigicon = WeatherDataManager.getIcon(c, 35, false, AUI.dpToPx(c, 100), WP.getTheme());
        Drawable wicon = ImageUtils.bitmapToDrawable(c, weatherbigicon);

        // Index order here must match titles: 0 background through 8 big icon.
        final Drawable[] images = new Drawable[]{dbackground, dcity, ddigitalClock, ddayNumber, ddayName, dmonthName, dyear, dweatherInfo, wicon};

        final ListAdapterImageSimple adapter = new ListAdapterImageSimple(c, titles, subTitles, images);
        // ListView changes must happen on the UI thread; runOnUiThread runs the call at once from
        // the receiver and posts it from the worker.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.setAdapter(adapter);
            }
        });

        // Each rebuild replaces the listener; item is the row position and selects a branch by the
        // shared index order.
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int item, long id) {

                // Only row 0 stays on this screen, opening the inherited color picker; rows 1 to 8
                // each start one preference activity with the same two extras.
                if (item == 0) pickColor(c);
                else if (item == 1) {
                    Intent i = new Intent(c, Pref_city.class);
                    i.putExtra("preference", preference);
                    i.putExtra("widget", widgetName);
                    c.startActivity(i);
                } else if (item == 2) {
                    Intent i = new Intent(c, Pref_digitalClock.class);
                    i.putExtra("preference", preference);
                    i.putExtra("widget", widgetName);
                    c.startActivity(i);
                } else if (item == 3) {
                    Intent i = new Intent(c, Pref_dayNumber.class);
                    i.putExtra("preference", preference);
                    i.putExtra("widget", widgetName);
                    c.startActivity(i);
                } else if (item == 4) {
                    Intent i = new Intent(c, Pref_dayName.class);
                    i.putExtra("preference", preference);
                    i.putExtra("widget", widgetName);
                    c.startActivity(i);
                } else if (item == 5) {
                    Intent i = new Intent(c, Pref_monthName.class);
                    i.putExtra("preference", preference);
                    i.putExtra("widget", widgetName);
                    c.startActivity(i);
                } else if (item == 6) {
                    Intent i = new Intent(c, Pref_year.class);
                    i.putExtra("preference", preference);
                    i.putExtra("widget", widgetName);
                    c.startActivity(i);
                } else if (item == 7) {
                    Intent i = new Intent(c, Pref_weather.class);
                    i.putExtra("preference", preference);
                    i.putExtra("widget", widgetName);
                    c.startActivity(i);
                } else if (item == 8) {
                    Intent i = new Intent(c, Pref_weather_big_icon.class);
                    i.putExtra("preference", preference);
                    i.putExtra("widget", widgetName);
                    c.startActivity(i);
                }

            }
        });

    }

}
