/*
 * Draws a home-screen clock widget by rendering the time, date parts, city name, temperature and
 * humidity as bitmaps into one RemoteViews layout, and then pushing that layout to the widget.
 * update and the short draw both lead to the five-argument draw. That draw only builds anything
 * when the screen is on, the widget is enabled and the license check passes. It renders the clock
 * and date bitmaps and then calls updateWeatherUI, which fills the weather views in the same
 * RemoteViews. The bitmap fields are shared between the two methods, so draw can recycle and clear
 * them only after the update has been sent.
 */
package com.lanrerix.paolobriganti;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.pb.android.AUI;
import com.pb.apputils.Utilities;
import com.pb.location.LocationData;
import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;
import com.pb.utilities.CalendarManager;
import com.pb.utilities.Font;
import com.pb.utilities.ImageUtils;
import com.pb.utilities.JavaUtils;
import com.pb.weather.WeatherData;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferences;
import com.pb.weather.WeatherPreferencesManager;

import java.util.Calendar;

public class Widget_03_ClockW42 extends WidgetProviderBase {
    /**
     * Key for the enabled check and the error views; also the widget name reported by getName.
     */
    public static String widgetName = "Widget_03_ClockW42";
    /**
     * Settings key passed to every settings getter, both as the section and as the click-target
     * name.
     */
    public static String preference = "Set_03_ClockW42";
    private static boolean isWeatherUIStarted = false;
    /**
     * Kept as fields rather than locals so that draw can recycle the bitmaps built in
     * updateWeatherUI after the update is sent.
     */
    Bitmap w42_03_clock, w42_03_day_name, w42_03_day_num, w42_03_month_name, w42_03_year;
    Bitmap w42_03_address, wicon, w42_03_temp;
    Bitmap w42_03_tv_humidity_current, w42_03_tv_wind_current;

    @Override
    public String getName() {
        return widgetName;
    }

    @Override
    public String getPreferenceName() {
        return preference;
    }

    @Override
    public boolean hasWeather() {
        return true;
    }

    @Override
    public float getDefaultWidth(Context c) {
        // Default size comes from a dimension resource, converted by the base class helper
        // getDimensionInDp.
        return getDimensionInDp(c, R.dimen.w42_03_minWidth);
    }

    @Override
    public float getDefaultHeight(Context c) {
        return getDimensionInDp(c, R.dimen.w42_03_minHeight);
    }

    @Override
    public void onEnabled(Context c) {
        super.onEnabled(c);
        // Runs after the base class handling; starts the app's services and the weather update
        // receiver if they are needed.
        Utilities.checkStartServices(c);
        Utilities.checkUpdateWeatherReceiver(c);
    }

    @Override
    public void update(Context c, AppWidgetManager appWidgetManager, int[] appWidgetIds,
                       Bundle extras, Bundle newOptions) {
        // appWidgetIds is not forwarded; draw sends a single RemoteViews through
        // sendUpdateToWidget using the current settings.
        draw(c, getSettings(c), appWidgetManager, extras, newOptions);
    }

    /**
     * newOptions is passed as null on this path.
     */
    @Override
    public void draw(Context c, Widgets settings, Bundle extras) {
        draw(c, settings, AppWidgetManager.getInstance(c), extras, null);
    }

    @Override
    public void draw(Context c, Widgets settings,
                     AppWidgetManager appWidgetManager, Bundle extras, Bundle newOptions) {
        // While the screen is off nothing is drawn, and no error view is shown either.
        boolean isScreenOn = AUI.isScreenOn(c);
        if (isScreenOn) {
            // A disabled widget gets the generic error layout, and a failed license check gets the
            // license error layout; both use the vertical error layout.
            boolean isAppEnabled = settings.is_enabled(c, widgetName);
            if (isAppEnabled) {
                boolean isLicenseAllowed = settings.isLicenseAllowed(c);
                if (isLicenseAllowed) {
                    // The day and month names come from CalendarManager, while the day number and
                    // year come from this Calendar taken at draw time.
                    Calendar calendar = Calendar.getInstance();
                    String dayName = CalendarManager.getCurrentDayName();
                    String monthName = CalendarManager.getCurrentMonthName();
                    int date = calendar.get(Calendar.DATE);
                    String dayNumber = date + "";
                    // Pads the day to two digits, for example 7 becomes "07" and 23 stays "23".
                    if (date < 10) dayNumber = "0" + date;
                    String yearText = calendar.get(Calendar.YEAR) + "";
                    try {
                        // These heights are only the defaults used when the user has not saved a
                        // size for the clock or the date parts.
                        float height_clock = getDimensionInDp(c, R.dimen.w42_03_height_clock);
                        float height_date = getDimensionInDp(c, R.dimen.w42_03_height_date);
                        // With the default pattern the clock reads as hour and minute, such as
                        // "14:05"; a pattern saved by the user replaces it.
                        String digitalClockText = DateFormat.format(settings.get_digitalClock_format(c,
                                        preference, "kk:mm"),
                                System.currentTimeMillis()).toString();
                        RemoteViews updateViews = new RemoteViews(c.getPackageName(), R.layout.w_03_clockw42);
                        // Without a saved color the background stays transparent.
                        updateViews.setInt(R.id.w42_03_ll, "setBackgroundColor", settings.get_background_color(c, preference, Color.TRANSPARENT));

                        // Each text part follows the same steps: uppercase the text, render it
                        // with the saved font, size and color (falling back to the defaults given
                        // here), place it, then attach its click action.
                        w42_03_clock = ImageUtils.textUCToBitmap(c, digitalClockText.toUpperCase(),
                                settings.get_digitalClock_font(c, preference, new Font("nexus", "special")),
                                settings.get_digitalClock_size(c, preference, height_clock),
                                settings.get_digitalClock_color(c, preference, Color.WHITE));
                        AUI.setBitmap(updateViews, R.id.w42_03_clock, w42_03_clock);
                        // A NullPointerException while setting the click action is swallowed, so
                        // the part is still shown and the rest of the widget still draws.
                        try {
                            updateViews.setOnClickPendingIntent(R.id.w42_03_clock,
                                    settings.get_digitalClock_onClick(c, preference, preference));
                        } catch (NullPointerException e) {
                        }

                        // Day name defaults to a Roboto Light asset font at the date height.
                        w42_03_day_name = ImageUtils.textUCToBitmap(c, dayName.toUpperCase(),
                                settings.get_dayName_font(c, preference, new Font("Roboto-Light.ttf", "assets")),
                                settings.get_dayName_size(c, preference, height_date),
                                settings.get_dayName_color(c, preference, Color.WHITE));
                        AUI.setBitmap(updateViews, R.id.w42_03_day_name, w42_03_day_name);
                        try {
                            updateViews.setOnClickPendingIntent(R.id.w42_03_day_name,
                                    settings.get_dayName_onClick(c, preference, preference));
                        } catch (NullPointerException e) {
                        }

                        // The day number uses Roboto Medium by default, so it stands out from the
                        // lighter name, month and year.
                        w42_03_day_num = ImageUtils.textUCToBitmap(c, dayNumber.toUpperCase(),
                                settings.get_dayNumber_font(c, preference, new Font("Roboto-Medium.ttf", "assets")),
                                settings.get_dayNumber_size(c, preference, height_date),
                                settings.get_dayNumber_color(c, preference, Color.WHITE));
                        AUI.setBitmap(updateViews, R.id.w42_03_day_num, w42_03_day_num);
                        try {
                            updateViews.setOnClickPendingIntent(R.id.w42_03_day_num,
                                    settings.get_dayNumber_onClick(c, preference, preference));
                        } catch (NullPointerException e) {
                        }

                        // Month and year both default to Roboto Light Italic.
                        w42_03_month_name = ImageUtils.textUCToBitmap(c, monthName.toUpperCase(),
                                settings.get_monthName_font(c, preference, new Font("Roboto-LightItalic.ttf", "assets")),
                                settings.get_monthName_size(c, preference, height_date),
                                settings.get_monthName_color(c, preference, Color.WHITE));
                        AUI.setBitmap(updateViews, R.id.w42_03_month_name, w42_03_month_name);
                        try {
                            updateViews.setOnClickPendingIntent(R.id.w42_03_month_name,
                                    settings.get_monthName_onClick(c, preference, preference));
                        } catch (NullPointerException e) {
                        }

                        w42_03_year = ImageUtils.textUCToBitmap(c, yearText.toUpperCase(),
                                settings.get_year_font(c, preference, new Font("Roboto-LightItalic.ttf", "assets")),
                                settings.get_year_size(c, preference, height_date),
                                settings.get_year_color(c, preference, Color.WHITE));
                        AUI.setBitmap(updateViews, R.id.w42_03_year, w42_03_year);
                        try {
                            updateViews.setOnClickPendingIntent(R.id.w42_03_year,
                                    settings.get_year_onClick(c, preference, preference));
                        } catch (NullPointerException e) {
                        }

                        // Must run before sendUpdateToWidget, because it adds the city and weather
                        // views to the same RemoteViews and fills the weather bitmap fields.
                        updateWeatherUI(c, settings, updateViews);
                        sendUpdateToWidget(c, appWidgetManager, updateViews);
                        // Recycling happens only after sendUpdateToWidget, because the views were
                        // built from these bitmaps. The first null field ends the recycles, so any
                        // bitmap after it is left to the garbage collector; every field is then
                        // cleared.
                        try {
                            w42_03_clock.recycle();
                            w42_03_day_name.recycle();
                            w42_03_day_num.recycle();
                            w42_03_month_name.recycle();
                            w42_03_year.recycle();
                            w42_03_address.recycle();
                            wicon.recycle();
                            w42_03_temp.recycle();
                            w42_03_tv_humidity_current.recycle();
                            w42_03_tv_wind_current.recycle();
                        } catch (NullPointerException e) {
                            // do nothing
                        }

                        // Clearing every field matters when the next draw leaves some bitmaps
                        // unset, for example when updateWeatherUI returns early. Otherwise
                        // references left over from this run, already recycled, would be recycled
                        // again.
                        w42_03_clock = null;
                        w42_03_day_name = null;
                        w42_03_day_num = null;
                        w42_03_month_name = null;
                        w42_03_year = null;
                        w42_03_address = null;
                        wicon = null;
                        w42_03_temp = null;
                        w42_03_tv_humidity_current = null;
                        w42_03_tv_wind_current = null;
                    } catch (OutOfMemoryError e) {
                        AUI aui = new AUI(c);
                        aui.toastLong(c.getResources().getString(R.string.widget_now_clockw42) + ": " +
                                c.getResources().getString(R.string.outOfMemory));
                    }
                } else {
                    // Enabled but not licensed: shows the license error instead of the clock.
                    WidgetsManager.showWidgetsLicenseError(c, appWidgetManager, getClass(), widgetName, R.layout.w_error_vertical);
                }
            } else {
                WidgetsManager.showWidgetsError(c, appWidgetManager, getClass(), widgetName, R.layout.w_error_vertical);
            }
        }
    }

    /**
     * Adds the city name, weather icon, temperature and humidity to updateViews and stores the new
     * bitmaps in the fields that draw recycles. When there is no weather data it shows only the
     * city and a refresh button.
     */
    public void updateWeatherUI(final Context c, Widgets settings, RemoteViews updateViews) {
        WeatherPreferences WP = WeatherPreferencesManager.getPreferences(c);
        LocationData LD = WeatherDataManager.getLocationData(c, WP.isCurrentLocation(), false);
        // Weather data is loaded for the engine chosen in the weather preferences; it may be null,
        // which the check below handles.
        WeatherData WD = WeatherDataManager.loadWeatherData(c, WP.getEngine());

        float weatherBigIconHeightPercent = settings.get_weatherBigIcon_percent(c, preference);
        // The icon height is in pixels, taken from a pixel-size dimension and then scaled by the
        // saved percent. The text heights here are in dp from getDimensionInDp.
        float weatherBigIconHeightDefault = c.getResources().getDimensionPixelSize(R.dimen.w42_03_height_weatherBigIcon);
        int weatherBigIconHeight = (int) Utilities.getValueByPercent(weatherBigIconHeightDefault, weatherBigIconHeightPercent);
        float weather_percent = settings.get_weather_percent(c, preference);
        float height_address = getDimensionInDp(c, R.dimen.w42_03_height_address);
        float height_weatherInfo = getDimensionInDp(c, R.dimen.w42_03_height_weatherInfo);
        // The temperature and humidity text height is the dp default scaled by the saved weather
        // percent.
        height_weatherInfo = Utilities.getValueByPercent(height_weatherInfo, weather_percent);
        int weatherColor = settings.get_weather_color(c, preference, Color.WHITE);
        PendingIntent weatherPendingIntent = settings.get_weather_onClick(c, preference, preference);

        String cityName = "";
        // If no usable city name is available, the localized "no info" string is shown instead, so
        // the address view is never blank.
        if (JavaUtils.isNotEmpty(WeatherDataManager.getBestCityName(LD, WD)))
            cityName = WeatherDataManager.getBestCityName(LD, WD);
        else
            cityName = c.getResources().getString(R.string.noGetInfo);
        w42_03_address = ImageUtils.textUCToBitmap(c, cityName.toUpperCase(),
                settings.get_city_font(c, preference, new Font("Roboto-LightItalic.ttf", "assets")),
                settings.get_city_size(c, preference, height_address),
                settings.get_city_color(c, preference, Color.WHITE));
        AUI.setBitmap(updateViews, R.id.w42_03_address, w42_03_address);
        try {
            updateViews.setOnClickPendingIntent(R.id.w42_03_address,
                    settings.get_city_onClick(c, preference, preference));
        } catch (NullPointerException e) {
        }


        // The early return leaves the temperature and humidity views unfilled and their fields
        // null. The refresh icon's click is tied to the "updateweather" action, which lets the
        // user request new data.
        if (WD == null || WD.getCondition() == null) { // No info, show refresh button
            updateViews.setImageViewResource(R.id.w42_03_weather_icon, R.drawable.bt_refresh);
            try {
                updateViews.setOnClickPendingIntent(R.id.w42_03_weather_icon,
                        settings.getPI(c, "updateweather", "updateweather"));
            } catch (NullPointerException e) {
            }
            return;
        }
        // If no icon is returned, the icon views are left as they are, but temperature and
        // humidity are still drawn below.
        wicon = WeatherDataManager.getIcon(c, WD.getIcon(), WD.isNight(), weatherBigIconHeight, WP.getTheme());
        if (wicon != null) {
            boolean isWIconLarge = false;
            // Only a percent above 100 moves the icon out of the regular slot into the behind or
            // in-front view chosen in settings. At 100 or below it stays in the regular slot.
            if (weatherBigIconHeightPercent > 100) isWIconLarge = true;
            if (isWIconLarge) {
                String bigIconLocation = settings.get_bigIconLocation(c, preference);

                // The unused big-icon view is set to no_image. A location value that matches
                // neither constant sets no big icon, and only the transparent placeholder below is
                // shown.
                if (bigIconLocation.equals(Widgets.BEHIND_WIDGET)) {
                    updateViews.setImageViewResource(R.id.w42_03_weather_icon_front, R.drawable.no_image);
                    AUI.setBitmap(updateViews, R.id.w42_03_weather_icon_behind, wicon);
                    try {
                        updateViews.setOnClickPendingIntent(R.id.w42_03_weather_icon_behind, weatherPendingIntent);
                    } catch (NullPointerException e) {
                    }
                } else if (bigIconLocation.equals(Widgets.IN_FRONT_OF_WIDGET)) {
                    updateViews.setImageViewResource(R.id.w42_03_weather_icon_behind, R.drawable.no_image);
                    AUI.setBitmap(updateViews, R.id.w42_03_weather_icon_front, wicon);
                    try {
                        updateViews.setOnClickPendingIntent(R.id.w42_03_weather_icon_front, weatherPendingIntent);
                    } catch (NullPointerException e) {
                    }
                }

                // The placeholder side length is the icon width capped at the default height. For
                // example, a 180 px icon with a 120 px default gives 120, and a 90 px icon gives
                // 90.
                int h = wicon.getWidth() > weatherBigIconHeightDefault ? (int) weatherBigIconHeightDefault : wicon.getWidth();
                // This transparent square fills the regular icon slot, so that slot keeps its size
                // and stays clickable while the large icon is drawn elsewhere. It is a local, not
                // a field, so draw does not recycle it.
                Bitmap transparent = BitmapFactory.decodeResource(c.getResources(), R.drawable.no_image);
                transparent = Bitmap.createScaledBitmap(transparent, h, h, true);
                AUI.setBitmap(updateViews, R.id.w42_03_weather_icon, transparent);
            } else {
                // At normal size both big-icon views are cleared, so only the regular slot shows
                // the icon.
                updateViews.setImageViewResource(R.id.w42_03_weather_icon_behind, R.drawable.no_image);
                updateViews.setImageViewResource(R.id.w42_03_weather_icon_front, R.drawable.no_image);
                AUI.setBitmap(updateViews, R.id.w42_03_weather_icon, wicon);
            }
            try {
                // The regular slot gets the weather click action in both branches, including over
                // the transparent placeholder.
                updateViews.setOnClickPendingIntent(R.id.w42_03_weather_icon, weatherPendingIntent);
            } catch (NullPointerException e) {
            }
        }
        // The temperature is shown as the stored value followed by a degree sign, not uppercased.
        // Its font is the only weather text font taken from settings.
        w42_03_temp = ImageUtils.textUCToBitmap(c, WD.getTemp() + "°",
                settings.get_weather_font(c, preference, new Font("Roboto-Medium.ttf", "assets")),
                height_weatherInfo, weatherColor);
        AUI.setBitmap(updateViews, R.id.w42_03_temp, w42_03_temp);
        try {
            updateViews.setOnClickPendingIntent(R.id.w42_03_temp, weatherPendingIntent);
        } catch (NullPointerException e) {
        }

        // The label is the first character of the localized humidity string, giving text such as
        // "H:" followed by the humidity value. Its font is fixed rather than read from settings.
        String letter = c.getResources().getString(R.string.humidity).toCharArray()[0] + "";
        w42_03_tv_humidity_current = ImageUtils.textUCToBitmap(c, letter + ":" + WD.getHumidity(),
                new Font("Roboto-Medium.ttf", "assets"),
                height_weatherInfo,
                weatherColor);
        AUI.setBitmap(updateViews, R.id.w42_03_tv_humidity_current, w42_03_tv_humidity_current);
        try {
            updateViews.setOnClickPendingIntent(R.id.w42_03_tv_humidity_current, weatherPendingIntent);
        } catch (NullPointerException e) {
        }
    }
}
