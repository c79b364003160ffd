/*
 * Builds a settings screen for one home-screen clock widget: nine list rows, each with a title, a
 * subtitle and a preview drawn from the widget's stored style, sized from w42 dimension resources.
 * onResume registers a broadcast receiver, shows a progress dialog and starts a worker thread
 * running updateListView. That method reads styles through Widgets, renders previews, posts the
 * adapter to the UI thread and sets the click handler. A row click calls pickColor or opens an
 * element's preference screen with this widget's key and name. A SETTINGS_CHANGED broadcast stores
 * colorP as the background colour, redraws the widget and rebuilds the list.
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

public class Set_03_ClockW42 extends SettingsActivity {

    Context context;
    ListView listView;
    TextView textView;

    /**
     * Copied from Widget_03_ClockW42, so this screen reads and writes the same stored style values
     * as that widget.
     */
    String preference = Widget_03_ClockW42.preference;
    /**
     * Sent to redrawWidget and, as the "widget" extra, to every preference screen this list opens.
     */
    String widgetName = Widget_03_ClockW42.widgetName;

    /**
     * Reassigned with a new Widgets instance on each updateListView call; the receiver also writes
     * the background colour through it.
     */
    Widgets settings;

    /**
     * Dismissed by the worker thread once the list is ready, or in onPause when the screen leaves
     * before that.
     */
    ProgressDialog loading;

    /**
     * Runs for each SETTINGS_CHANGED broadcast between onResume and onPause. It saves the
     * inherited colorP as the background colour, redraws the widget and rebuilds every preview.
     * With no handler given at registration, it runs on the main thread, so this rebuild also
     * happens there.
     */
    public BroadcastReceiver onSettingsChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Names the outer activity's context explicitly, because the onReceive parameter
            // shares the field's name.
            settings.set_background_color(Set_03_ClockW42.this.context, preference, colorP);
            WidgetsManager.redrawWidget(context, settings, widgetName);
            updateListView();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate, so each later use of the field refers to this activity.
        context = this;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_list);

        Utilities.checkStartServices(context);

        listView = (ListView) findViewById(R.id.set_lv);

        textView = (TextView) findViewById(R.id.set_title);
        textView.setText(getResources().getString(R.string.widget_now_clockw42));

    }


    @Override
    public void onResume() {

        super.onResume();

        // Paired with the unregister in onPause, so changes are received only while the screen is
        // resumed.
        registerReceiver(onSettingsChanged, new IntentFilter("com.pb.utilities.SettingsActivity.SETTINGS_CHANGED"));

        // An indeterminate dialog, selected by the last argument true, stays up while the previews
        // render.
        loading = ProgressDialog.show(context,
                context.getResources().getString(R.string.app_name),
                context.getResources().getString(R.string.loading), true);

        // Rendering runs on a separate thread, and the adapter returns to the UI thread through
        // runOnUiThread in updateListView.
        new Thread() {
            public void run() {

                Looper.myLooper();

                // Sets up a Looper on this thread, so code reached from updateListView that
                // requires one, such as creating a Handler, does not throw.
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
            // Ignores the IllegalArgumentException that unregisterReceiver throws for a receiver
            // that is not registered, so pausing still completes.
            unregisterReceiver(onSettingsChanged);
        } catch (IllegalArgumentException e) {
        }
        // Covers a pause that arrives before the worker thread has dismissed the dialog.
        if (loading != null) loading.dismiss();
    }

    /**
     * Reads the current style values, renders a preview for each of the nine rows, then installs
     * the adapter and click handler. It is reached from the onResume worker thread and from the
     * receiver on the main thread.
     */
    private void updateListView() {

        // A fresh Widgets instance is created on every rebuild and stored in the field that the
        // receiver shares.
        settings = new Widgets(context);

        // Titles, subTitles and images each have nine entries in the same order, and onItemClick
        // checks positions 0 to 8 in that order too, so any row change must touch all four.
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
        // Zero-pads the day of the month, so 3 gives "03" and 28 gives "28".
        String day = "" + day_int;
        if (day_int < 10)
            day = "0" + day_int;

        /* YEAR */
        String year = "" + calendar.get(Calendar.YEAR);

        // Uses the stored clock pattern, with "kk:mm" supplied as the default; kk:mm renders 9:30
        // in the evening as 21:30.
        String currentTime = DateFormat.format(
                settings.get_digitalClock_format(context, preference, "kk:mm"),
                System.currentTimeMillis()).toString();

        // Base heights read from this widget's w42 dimension resources in dp; they feed the size
        // getters of the clock and date previews.
        float hClock = WidgetProviderBase.getDimensionInDp(context, R.dimen.w42_03_height_clock);
        float hDate = WidgetProviderBase.getDimensionInDp(context, R.dimen.w42_03_height_date);

        float weather_percent = settings.get_weather_percent(context, preference);
        float hAddress = WidgetProviderBase.getDimensionInDp(context, R.dimen.w42_03_height_address);
        float initH_weather = WidgetProviderBase.getDimensionInDp(context, R.dimen.w42_03_height_weatherInfo);
        // Weather text size computed from the base weather height and the stored weather percent.
        float sizeWeather = Utilities.getValueByPercent(initH_weather, weather_percent);

        // A filled circle of size 100 in the stored background colour, with Color.TRANSPARENT
        // passed as its default.
        Drawable dbackground = ImageUtils.bitmapToDrawable(context, ImageUtils.getCircleFill(
                context, 100, settings.get_background_color(context, preference, Color.TRANSPARENT)));

        // The text previews draw sample strings into bitmaps using each element's stored font,
        // size and colour; the city row shows the literal CITY.
        Drawable dcity = ImageUtils.bitmapToDrawable(context, ImageUtils.textUCToBitmap(context, "city".toUpperCase(),
                settings.get_city_font(context, preference, new Font("Roboto-ThinItalic.ttf", "assets")),
                settings.get_city_size(context, preference, hAddress),
                settings.get_city_color(context, preference, Color.WHITE)));

        // Built from the formatted time above, so the preview follows the stored clock pattern.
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

        // A fixed 15-degree sample, used only to show the weather text style.
        String sampleTemp = "15\u00b0";

        Drawable dweatherInfo = ImageUtils.bitmapToDrawable(context, ImageUtils.textUCToBitmap(context, sampleTemp.toUpperCase(),
                fontWeather, sizeWeather, colorWeather));

        // weather big icon preview
        WeatherPreferences WP = WeatherPreferencesManager.getPreferences(context);
        // A fixed sample icon drawn at 100 dp converted to pixels, using the icon theme from the
        // weather preferences.
        Drawable wicon = ImageUtils.bitmapToDrawable(context,
                WeatherDataManager.getIcon(context, 35, false,
                        AUI.dpToPx(context, 100), WP.getTheme()));

        // Same order as titles and subTitles, ending with the big weather icon at index 8.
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

        // Views may only be touched on the UI thread. From the receiver this method is already on
        // the main thread, and runOnUiThread then runs the block immediately.
        runOnUiThread(new Runnable() {
            public void run() {
                listView.setAdapter(adapter);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Position 0 (background colour) calls the inherited pickColor instead of opening
                // a screen; colorP is later stored as the background colour by onSettingsChanged.
                if (position == 0) {

                    pickColor(context);

                }

                else if (position == 1) {

                    // Positions 1 through 8 each start one element's preference screen, passing
                    // the key and widget name as the "preference" and "widget" extras.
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

                    // The last index, 8, matches the big weather icon title and preview.
                    Intent pref = new Intent(context, Pref_weather_big_icon.class);
                    pref.putExtra("preference", preference);
                    pref.putExtra("widget", widgetName);
                    context.startActivity(pref);

                }

            }

        });

    }

}
