/*
 * Builds a settings screen for one home-screen clock widget: a list of nine rows, each with a
 * title, a subtitle and a preview image drawn from the widget's current stored style. onResume
 * registers a broadcast receiver, shows a progress dialog and starts a worker thread that runs
 * updateListView. That method reads the style values through Widgets, renders the previews,
 * attaches the adapter on the UI thread and installs the row click handler. A tapped row calls
 * pickColor or opens one element's preference screen with this widget's key and name. A
 * SETTINGS_CHANGED broadcast saves colorP as the background colour, redraws the widget and
 * rebuilds the list.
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

public class Set_03_ClockW41 extends SettingsActivity {

    Context context;
    ListView listView;
    TextView textView;

    /**
     * Key under which every style value on this screen is read and written; it is copied from
     * Widget_03_ClockW41, so this screen and that widget address the same stored values.
     */
    String preference = Widget_03_ClockW41.preference;
    /**
     * Widget identifier passed to redrawWidget and, as the "widget" extra, to every preference
     * screen opened from the list.
     */
    String widgetName = Widget_03_ClockW41.widgetName;

    /**
     * Style store, replaced by a new Widgets instance at the start of each updateListView call and
     * also used by the receiver to save the background colour.
     */
    Widgets settings;

    /**
     * Shown in onResume, then dismissed either by the worker thread once the list is built or in
     * onPause if the screen leaves first.
     */
    ProgressDialog loading;

    /**
     * Handles each SETTINGS_CHANGED broadcast while the screen is resumed. It writes the inherited
     * colorP as the background colour, redraws the widget, and rebuilds the whole list so the
     * previews show the new values. A receiver registered without a handler runs on the main
     * thread, so this rebuild happens there and not on a worker thread.
     */
    public BroadcastReceiver onSettingsChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The outer activity's context is named explicitly because the onReceive parameter
            // called context hides the field.
            settings.set_background_color(Set_03_ClockW41.this.context, preference, colorP);
            WidgetsManager.redrawWidget(context, settings, widgetName);
            updateListView();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate, so every later use of the field in this activity sees the
        // activity itself.
        context = this;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_list);

        Utilities.checkStartServices(context);

        listView = (ListView) findViewById(R.id.set_lv);

        textView = (TextView) findViewById(R.id.set_title);
        textView.setText(getResources().getString(R.string.widget_now_clockw41));

    }


    @Override
    public void onResume() {

        super.onResume();

        // Registered here and unregistered in onPause, so broadcasts are handled only between
        // resume and pause.
        registerReceiver(onSettingsChanged, new IntentFilter("com.pb.utilities.SettingsActivity.SETTINGS_CHANGED"));

        // The final true makes the dialog indeterminate; it covers the screen while the previews
        // are rendered.
        loading = ProgressDialog.show(context,
                context.getResources().getString(R.string.app_name),
                context.getResources().getString(R.string.loading), true);

        // The previews are built off the main thread, and updateListView hands the finished
        // adapter back through runOnUiThread.
        new Thread() {
            public void run() {

                Looper.myLooper();

                // Gives this new thread a Looper, so code reached from updateListView that needs
                // one, such as creating a Handler, does not throw.
                Looper.prepare();

                updateListView();

                loading.dismiss();
            }
        }.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; the exception is swallowed so that onPause still completes.
            unregisterReceiver(onSettingsChanged);
        } catch (IllegalArgumentException e) {
        }
        // Hides the dialog when the screen pauses before the worker thread has dismissed it.
        if (loading != null) loading.dismiss();
    }

    /**
     * Rebuilds the whole list by reading the current style values, rendering one preview per row,
     * and then setting the adapter and click handler. It is called from the worker thread started
     * in onResume and from the receiver on the main thread.
     */
    private void updateListView() {

        // A new Widgets instance is made on every rebuild and kept in the field that the receiver
        // also uses.
        settings = new Widgets(context);

        // Row order is fixed. Titles, subTitles and images each hold nine entries at matching
        // indexes, and onItemClick handles positions 0 to 8 in the same order, so adding or moving
        // a row means changing all four together.
        String titles[] = new String[]{
                context.getResources().getString(R.string.backgroundColor),
                context.getResources().getString(R.string.city),
                context.getResources().getString(R.string.digitalClock),
                context.getResources().getString(R.string.dayNumber),
                context.getResources().getString(R.string.dayName),
                context.getResources().getString(R.string.monthName),
                context.getResources().getString(R.string.year),
                context.getResources().getString(R.string.weatherInfo),
                context.getResources().getString(R.string.weatherBigIcon)
        };

        String subTitles[] = new String[]{
                context.getResources().getString(R.string.backgroundColorSub),
                context.getResources().getString(R.string.citySub),
                context.getResources().getString(R.string.digitalClockSub),
                context.getResources().getString(R.string.dayNumberSub),
                context.getResources().getString(R.string.dayNameSub),
                context.getResources().getString(R.string.monthNameSub),
                context.getResources().getString(R.string.yearSub),
                context.getResources().getString(R.string.weatherInfoSub),
                context.getResources().getString(R.string.weatherBigIconSub)
        };

        Calendar calendar = Calendar.getInstance();

        String day_name = CalendarManager.getCurrentDayName();
        String month_name = CalendarManager.getCurrentMonthName();

        /* DAY NUMBER */
        int day_int = calendar.get(Calendar.DAY_OF_MONTH);
        // Pads the day of the month to two digits, so 7 becomes "07" while 15 stays "15".
        String day = "" + day_int;
        if (day_int < 10)
            day = "0" + day_int;

        /* YEAR */
        String year = "" + calendar.get(Calendar.YEAR);

        // Formats the current time with the stored clock pattern, with "kk:mm" passed in as the
        // default; under kk:mm, five past two in the afternoon reads 14:05.
        String currentTime = DateFormat.format(
                settings.get_digitalClock_format(context, preference, "kk:mm"),
                System.currentTimeMillis()).toString();

        // Base text heights from this widget's w41 dimension resources, converted to dp and handed
        // to the size getters below.
        float hClock = WidgetProviderBase.getDimensionInDp(context, R.dimen.w41_03_height_clock);
        float hDate = WidgetProviderBase.getDimensionInDp(context, R.dimen.w41_03_height_date);

        float weather_percent = settings.get_weather_percent(context, preference);
        float hAddress = WidgetProviderBase.getDimensionInDp(context, R.dimen.w41_03_height_address);
        float initH_weather = WidgetProviderBase.getDimensionInDp(context, R.dimen.w41_03_height_weatherInfo);
        // The weather text size is derived from the base weather height and the stored weather
        // percent.
        float sizeWeather = Utilities.getValueByPercent(initH_weather, weather_percent);

        // The background row previews a filled circle of size 100 in the stored background colour,
        // with Color.TRANSPARENT passed as the default.
        Drawable dbackground = ImageUtils.bitmapToDrawable(context, ImageUtils.getCircleFill(
                context, 100, settings.get_background_color(context, preference, Color.TRANSPARENT)));

        // Each text preview renders sample text into a bitmap with that element's stored font,
        // size and colour; the city row uses the literal CITY, not a real place name.
        Drawable dcity = ImageUtils.bitmapToDrawable(context, ImageUtils.textUCToBitmap(context, "city".toUpperCase(),
                settings.get_city_font(context, preference, new Font("Roboto-ThinItalic.ttf", "assets")),
                settings.get_city_size(context, preference, hAddress),
                settings.get_city_color(context, preference, Color.WHITE)));

        // Uses the time formatted above, so this preview reflects the stored clock pattern as well
        // as the font, size and colour.
        Drawable ddigitalClock = ImageUtils.bitmapToDrawable(context, ImageUtils.textUCToBitmap(context, currentTime.toUpperCase(),
                settings.get_digitalClock_font(context, preference, new Font("nexus", "special")),
                settings.get_digitalClock_size(context, preference, hClock),
                settings.get_digitalClock_color(context, preference, Color.WHITE)));

        Drawable ddayName = ImageUtils.bitmapToDrawable(context, ImageUtils.textUCToBitmap(context, day_name.toUpperCase(),
                settings.get_dayName_font(context, preference, new Font("Roboto-Light.ttf", "assets")),
                settings.get_dayName_size(context, preference, hDate),
                settings.get_dayName_color(context, preference, Color.WHITE)));

        Drawable ddayNumber = ImageUtils.bitmapToDrawable(context, ImageUtils.textUCToBitmap(context, day.toUpperCase(),
                settings.get_dayNumber_font(context, preference, new Font("Roboto-Medium.ttf", "assets")),
                settings.get_dayNumber_size(context, preference, hDate),
                settings.get_dayNumber_color(context, preference, Color.WHITE)));

        Drawable dmonthName = ImageUtils.bitmapToDrawable(context, ImageUtils.textUCToBitmap(context, month_name.toUpperCase(),
                settings.get_monthName_font(context, preference, new Font("Roboto-LightItalic.ttf", "assets")),
                settings.get_monthName_size(context, preference, hDate),
                settings.get_monthName_color(context, preference, Color.WHITE)));

        Drawable dyear = ImageUtils.bitmapToDrawable(context, ImageUtils.textUCToBitmap(context, year.toUpperCase(),
                settings.get_year_font(context, preference, new Font("Roboto-LightItalic.ttf", "assets")),
                settings.get_year_size(context, preference, hDate),
                settings.get_year_color(context, preference, Color.WHITE)));

        int colorWeather = settings.get_weather_color(context, preference, Color.WHITE);

        Font fontWeather = settings.get_weather_font(context, preference, new Font("Roboto-Medium.ttf", "assets"));

        // A fixed sample temperature, 15 with a degree sign, used only to show the weather text
        // style.
        String sampleTemp = "15\u00b0";

        Drawable dweatherInfo = ImageUtils.bitmapToDrawable(context, ImageUtils.textUCToBitmap(context, sampleTemp.toUpperCase(),
                fontWeather, sizeWeather, colorWeather));

        // weather big icon preview
        WeatherPreferences WP = WeatherPreferencesManager.getPreferences(context);
        // The big-icon preview is a fixed sample icon, drawn at 100 dp converted to pixels in the
        // icon theme taken from the weather preferences.
        Drawable wicon = ImageUtils.bitmapToDrawable(context,
                WeatherDataManager.getIcon(context, 35, false,
                        AUI.dpToPx(context, 100), WP.getTheme()));

        // Must follow the same order as titles; the big weather icon is last, at index 8.
        Drawable images[] = new Drawable[]{
                dbackground,
                dcity,
                ddigitalClock,
                ddayNumber,
                ddayName,
                dmonthName,
                dyear,
                dweatherInfo,
                wicon
        };

        final ListAdapterImageSimple adapter = new ListAdapterImageSimple(context, titles, subTitles, images);

        // A view may only be changed on the UI thread. When this method is already on the main
        // thread, as it is from the receiver, runOnUiThread runs the block at once.
        runOnUiThread(new Runnable() {
            public void run() {
                listView.setAdapter(adapter);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Position 0 (background colour) opens no preference screen; it calls the
                // inherited pickColor instead, and the receiver later writes colorP as the
                // background colour.
                if (position == 0) {

                    pickColor(context);

                }

                else if (position == 1) {

                    // Positions 1 to 8 each open one element's preference screen, passing the
                    // preference key and widget name as the extras "preference" and "widget".
                    Intent pref = new Intent(context, Pref_city.class);
                    pref.putExtra("preference", preference);
                    pref.putExtra("widget", widgetName);
                    context.startActivity(pref);

                }

                else if (position == 2) {

                    Intent pref = new Intent(context, Pref_digitalClock.class);
                    pref.putExtra("preference", preference);
                    pref.putExtra("widget", widgetName);
                    context.startActivity(pref);

                }

                else if (position == 3) {

                    Intent pref = new Intent(context, Pref_dayNumber.class);
                    pref.putExtra("preference", preference);
                    pref.putExtra("widget", widgetName);
                    context.startActivity(pref);

                }

                else if (position == 4) {

                    Intent pref = new Intent(context, Pref_dayName.class);
                    pref.putExtra("preference", preference);
                    pref.putExtra("widget", widgetName);
                    context.startActivity(pref);

                }

                else if (position == 5) {

                    Intent pref = new Intent(context, Pref_monthName.class);
                    pref.putExtra("preference", preference);
                    pref.putExtra("widget", widgetName);
                    context.startActivity(pref);

                }

                else if (position == 6) {

                    Intent pref = new Intent(context, Pref_year.class);
                    pref.putExtra("preference", preference);
                    pref.putExtra("widget", widgetName);
                    context.startActivity(pref);

                }

                else if (position == 7) {

                    Intent pref = new Intent(context, Pref_weather.class);
                    pref.putExtra("preference", preference);
                    pref.putExtra("widget", widgetName);
                    context.startActivity(pref);

                }

                else if (position == 8) {

                    // Index 8 matches the last title and the big weather icon image.
                    Intent pref = new Intent(context, Pref_weather_big_icon.class);
                    pref.putExtra("preference", preference);
                    pref.putExtra("widget", widgetName);
                    context.startActivity(pref);

                }

            }

        });

    }

}
