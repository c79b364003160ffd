/*
 * Builds the home-screen weather widget as a single RemoteViews update in which every text
 * element, such as city, temperature, condition, humidity, wind and forecast day names and
 * temperatures, is pre-rendered into a Bitmap. update and the three-argument draw both end in the
 * five-argument draw. That method runs its screen, enablement and licence checks, lets
 * updateWeatherUI fill the layout, sends the views, and then recycles the bitmaps. The bitmaps
 * live in instance fields between those two steps, so updateWeatherUI must run before the
 * recycling block in the same draw call.
 */
package com.lanrerix.paolobriganti;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.pb.android.AUI;
import com.pb.apputils.Utilities;
import com.pb.location.LocationData;
import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;
import com.pb.utilities.Font;
import com.pb.utilities.ImageUtils;
import com.pb.utilities.JavaUtils;
import com.pb.weather.Forecast;
import com.pb.weather.WeatherData;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferences;
import com.pb.weather.WeatherPreferencesManager;

public class Widget_02_Weather extends WidgetProviderBase {

    /**
     * Identity returned by getName and passed to the enablement check and both error screens in
     * draw.
     */
    public static String widgetName = "Widget_02_Weather";
    /**
     * Key passed to every Widgets settings lookup, so all colours, fonts, sizes and click actions
     * of this widget are stored under it.
     */
    public static String preference = "Set_02_Weather";

    /**
     * Per-draw bitmaps shared between updateWeatherUI, which assigns the ones it renders, and
     * draw, which recycles and nulls them after sending. Any field whose element was not drawn in
     * this pass stays null.
     */
    Bitmap weather_tv_address,
            wicon, weather_tv_temp_current, weather_tv_current_condition,
            weather_tv_humidity_current, weather_tv_wind_current,
            weather_tv_day2, weather_tv_temp_day2, weather_tv_tempMin_day2, weather_iv_image_day2,
            weather_tv_day3, weather_tv_temp_day3, weather_tv_tempMin_day3, weather_iv_image_day3,
            weather_tv_day4, weather_tv_temp_day4, weather_tv_tempMin_day4, weather_iv_image_day4;

    @Override
    public void onEnabled(Context context) {
        // The base class runs first; the two Utilities calls then check the app's services and the
        // weather update receiver when the widget is first enabled.
        super.onEnabled(context);
        Utilities.checkStartServices(context);
        Utilities.checkUpdateWeatherReceiver(context);
    }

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
        // Reports that this widget shows weather data.
        return true;
    }

    /**
     * The default size comes from the w_02 dimension resources, converted to dp by the base class
     * helper.
     */
    @Override
    public float getDefaultWidth(Context context) {
        return getDimensionInDp(context, R.dimen.w_02_minWidth);
    }

    @Override
    public float getDefaultHeight(Context context) {
        return getDimensionInDp(context, R.dimen.w_02_minHeight);
    }

    @Override
    public boolean onResized(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, Bundle newOptions, int percent) {
        // Returns false for every resize, and nothing in this widget's layout changes here.
        return false;
    }

    @Override
    public void update(Context context, AppWidgetManager appWidgetManager,
                       int[] appWidgetIds, Bundle extras, Bundle widgetOptions) {
        // Settings come from getSettings rather than from the caller, and appWidgetIds is not
        // passed on. The drawing path below does not read extras or widgetOptions either.
        draw(context, getSettings(context), appWidgetManager, extras, widgetOptions);

    }

    @Override
    public void draw(Context context, Widgets settings, Bundle extras) {
        // Convenience entry for callers that have no AppWidgetManager; it fetches the manager from
        // the context and passes null options.
        draw(context, settings, AppWidgetManager.getInstance(context), extras, null);
    }

    @Override
    public void draw(Context context, Widgets settings, AppWidgetManager appWidgetManager, Bundle extras, Bundle widgetOptions) {

        // Returns before building any views, so the widget keeps its last sent content while the
        // screen is off.
        if (!AUI.isScreenOn(context)) {
            return;
        }

        // When the widget is disabled in settings, the horizontal error layout replaces the whole
        // widget, and no weather is loaded.
        if (!settings.is_enabled(context, widgetName)) {
            WidgetsManager.showWidgetsError(context, appWidgetManager, getClass(), widgetName, R.layout.w_error_horizontal);
            return;
        }

        // Checked after the enablement gate, so a disabled widget shows the enablement error, not
        // the licence error.
        if (!settings.isLicenseAllowed(context)) {
            WidgetsManager.showWidgetsLicenseError(context, appWidgetManager, getClass(), widgetName, R.layout.w_error_horizontal);
            return;
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.w_02_weather);
        // The background colour defaults to transparent when the user has set none.
        views.setInt(R.id.weather_ll_background, "setBackgroundColor",
                settings.get_background_color(context, preference, Color.TRANSPARENT));

        // An OutOfMemoryError while rendering bitmaps is turned into a long toast. The views are
        // still sent below with whatever elements were set before the failure.
        try {
            updateWeatherUI(context, settings, views);
        } catch (OutOfMemoryError e) {
            AUI aui = new AUI(context);
            String errorMsg = context.getResources().getString(R.string.widget_now_weather) + ": "
                    + context.getResources().getString(R.string.outOfMemory);
            aui.toastLong(errorMsg);
        }
        // Sending happens before any recycling, so each bitmap has already been handed to the
        // views by AUI.setBitmap when it is freed.
        sendUpdateToWidget(context, appWidgetManager, views);
        // The first field that is still null throws a NullPointerException, which the empty catch
        // swallows. Recycling ends at that field, and the nulling that follows clears all the
        // references anyway.
        try {
            weather_tv_address.recycle();
            wicon.recycle();
            weather_tv_temp_current.recycle();
            weather_tv_current_condition.recycle();
            weather_tv_humidity_current.recycle();
            weather_tv_wind_current.recycle();
            weather_tv_day2.recycle();
            weather_tv_temp_day2.recycle();
            weather_tv_tempMin_day2.recycle();
            weather_iv_image_day2.recycle();
            weather_tv_day3.recycle();
            weather_tv_temp_day3.recycle();
            weather_tv_tempMin_day3.recycle();
            weather_iv_image_day3.recycle();
            weather_tv_day4.recycle();
            weather_tv_temp_day4.recycle();
            weather_tv_tempMin_day4.recycle();
            weather_iv_image_day4.recycle();
        } catch (NullPointerException e) {
        }

        // Clearing every field means the next draw starts with nulls, so bitmaps left over from an
        // earlier layout are never recycled twice or reused.
        weather_tv_address = null;
        wicon = null;
        weather_tv_temp_current = null;
        weather_tv_current_condition = null;
        weather_tv_humidity_current = null;
        weather_tv_wind_current = null;
        weather_tv_day2 = null;
        weather_tv_temp_day2 = null;
        weather_tv_tempMin_day2 = null;
        weather_iv_image_day2 = null;
        weather_tv_day3 = null;
        weather_tv_temp_day3 = null;
        weather_tv_tempMin_day3 = null;
        weather_iv_image_day3 = null;
        weather_tv_day4 = null;
        weather_tv_temp_day4 = null;
        weather_tv_tempMin_day4 = null;
        weather_iv_image_day4 = null;
    }

    /**
     * Loads preferences, location and cached weather, works out element sizes, and then draws the
     * city row plus either a refresh prompt or current conditions with up to three forecast days.
     * Each rendered bitmap is stored in its field for draw to release.
     */
    public void updateWeatherUI(Context context, Widgets settings, RemoteViews views) {

        WeatherPreferences WP = WeatherPreferencesManager.getPreferences(context);
        // The location data is only used to pick the city name; the weather data is loaded for the
        // engine chosen in the preferences.
        LocationData LD = WeatherDataManager.getLocationData(context, WP.isCurrentLocation(), false);
        WeatherData WD = WeatherDataManager.loadWeatherData(context, WP.getEngine());

        int colorWeather = settings.get_weather_color(context, preference, Color.WHITE);

        Font fontWeather = settings.get_weather_font(context, preference,
                new Font("Roboto-Medium.ttf", "assets"));

        // The big current icon is scaled by its own percentage setting from a w_03 pixel
        // dimension, while the other elements use weather_percent.
        float weatherBigIconHeightPercent = settings.get_weatherBigIcon_percent(context, preference);
        int weatherBigIconHeightDefault = context.getResources().getDimensionPixelSize(R.dimen.w_03_height_weatherBigIcon);
        int weatherBigIconHeight = (int) Utilities.getValueByPercent(weatherBigIconHeightDefault, weatherBigIconHeightPercent);

        float weather_percent = settings.get_weather_percent(context, preference);

        // The address height is not scaled by weather_percent; it only serves as the default for
        // the user's city size setting.
        float addressHeight = getDimensionInDp(context, R.dimen.w_02_height_address);
        float conditionHeight = Utilities.getValueByPercent(getDimensionInDp(context, R.dimen.w_02_height_conditions), weather_percent);
        float humidityHeight = Utilities.getValueByPercent(getDimensionInDp(context, R.dimen.w_02_height_humidity), weather_percent);
        float windHeight = Utilities.getValueByPercent(getDimensionInDp(context, R.dimen.w_02_height_wind), weather_percent);
        float daysNamesHeight = Utilities.getValueByPercent(getDimensionInDp(context, R.dimen.w_02_height_daysNames), weather_percent);
        float daysTempMaxHeight = Utilities.getValueByPercent(getDimensionInDp(context, R.dimen.w_02_height_daysTempMax), weather_percent);
        float daysTempMinHeight = Utilities.getValueByPercent(getDimensionInDp(context, R.dimen.w_02_height_daysTempMin), weather_percent);
        float tempHeight = Utilities.getValueByPercent(getDimensionInDp(context, R.dimen.w_02_height_temp), weather_percent);

        // The forecast icon height stays in pixels, as getIcon takes an int, whereas the text
        // heights above are dp floats.
        int daysWeatherIconHeight = (int) Utilities.getValueByPercent(context.getResources().
                getDimensionPixelSize(R.dimen.w_02_height_daysWeatherIcon), weather_percent);

        // A fixed light grey used for every forecast minimum temperature, whatever weather colour
        // the user has chosen.
        int light = context.getResources().getColor(R.color.grey_100);

        // One click intent shared by all current-weather and forecast elements except the city and
        // the refresh prompt.
        PendingIntent onClickWeather = settings.get_weather_onClick(context, preference, preference);

        String city;

        // An empty or missing best city name shows the noGetInfo string instead, so the address
        // row is never blank.
        if (JavaUtils.isNotEmpty(WeatherDataManager.getBestCityName(LD, WD))) {
            city = WeatherDataManager.getBestCityName(LD, WD);
        } else {
            city = context.getResources().getString(R.string.noGetInfo);
        }
        Font font = settings.get_city_font(context, preference, new Font("Roboto-LightItalic.ttf", "assets"));
        weather_tv_address = ImageUtils.textUCToBitmap(context, city.toUpperCase(),
                font, settings.get_city_size(context, preference, addressHeight),
                settings.get_city_color(context, preference, Color.WHITE));
        AUI.setBitmap(views, R.id.weather_tv_address, weather_tv_address);
        // A NullPointerException here is ignored, leaving the city row without a click action.
        try {
            views.setOnClickPendingIntent(R.id.weather_tv_address,
                    settings.get_city_onClick(context, preference, preference));
        } catch (NullPointerException e) {
        }


        // Without weather data or a condition text, only a refresh prompt is drawn: the update
        // text plus the refresh drawable, both wired to the updateweather intent. Temperature,
        // humidity, wind and forecast fields stay null.
        if ((WD == null) || (WD.getCondition() == null)) {

            weather_tv_current_condition = ImageUtils.textUCToBitmap(context,
                    context.getResources().getString(R.string.updateWeather).toUpperCase(),
                    fontWeather, conditionHeight, colorWeather);
            AUI.setBitmap(views, R.id.weather_tv_current_condition, weather_tv_current_condition);

            try {
                views.setOnClickPendingIntent(R.id.weather_tv_current_condition,
                        settings.getPI(context, "updateweather", "updateweather"));
            } catch (NullPointerException e) {
            }

            // The refresh prompt uses a drawable resource instead of a bitmap, so wicon stays null
            // on this path.
            views.setImageViewResource(R.id.weather_iv_image_current, R.drawable.bt_refresh);
            try {
                views.setOnClickPendingIntent(R.id.weather_iv_image_current,
                        settings.getPI(context, "updateweather", "updateweather"));
            } catch (NullPointerException e) {
            }

        } else {

            //icon
            wicon = WeatherDataManager.getIcon(context, WD.getIcon(),
                    WD.isNight(), weatherBigIconHeight, WP.getTheme());
            // The current icon is drawn in night form when WD reports night, at the
            // percentage-scaled big icon height.
            AUI.setBitmap(views, R.id.weather_iv_image_current, wicon);

            try {
                views.setOnClickPendingIntent(R.id.weather_iv_image_current,
                        onClickWeather);
            } catch (NullPointerException e) {
            }

            // Fetches the weather font again with the same default as fontWeather, so both resolve
            // through the same setting.
            weather_tv_temp_current = ImageUtils.textUCToBitmap(context, WD.getTemp() + "°",
                    settings.get_weather_font(context, preference,
                            new Font("Roboto-Medium.ttf", "assets"))
                    , tempHeight, colorWeather);
            AUI.setBitmap(views, R.id.weather_tv_temp_current, weather_tv_temp_current);

            try {
                views.setOnClickPendingIntent(R.id.weather_tv_temp_current,
                        onClickWeather);
            } catch (NullPointerException e) {
            }


            weather_tv_current_condition = ImageUtils.textUCToBitmap(context,
                    WD.getCondition().toUpperCase(), fontWeather, conditionHeight, colorWeather);
            AUI.setBitmap(views, R.id.weather_tv_current_condition, weather_tv_current_condition);

            try {
                views.setOnClickPendingIntent(R.id.weather_tv_current_condition,
                        onClickWeather);
            } catch (NullPointerException e) {
            }


            // The humidity and wind rows prepend a localized label and a space to the raw value
            // from WD.
            weather_tv_humidity_current = ImageUtils.textUCToBitmap(context,
                    context.getResources().getString(R.string.humidity) + " " + WD.getHumidity(),
                    fontWeather, humidityHeight, colorWeather);
            AUI.setBitmap(views, R.id.weather_tv_humidity_current, weather_tv_humidity_current);

            try {
                views.setOnClickPendingIntent(R.id.weather_tv_humidity_current,
                        onClickWeather);
            } catch (NullPointerException e) {
            }


            weather_tv_wind_current = ImageUtils.textUCToBitmap(context,
                    context.getResources().getString(R.string.wind) + " " + WD.getWindspeed(),
                    fontWeather, windHeight, colorWeather);
            AUI.setBitmap(views, R.id.weather_tv_wind_current, weather_tv_wind_current);

            try {
                views.setOnClickPendingIntent(R.id.weather_tv_wind_current,
                        onClickWeather);
            } catch (NullPointerException e) {
            }


            // Index 0 is never drawn. Slots take entries from index 1 on, and the slot each entry
            // lands in depends on the array length.
            Forecast[] forecast = WD.getForecast();

            // With exactly two entries, forecast[1] goes into the day-3 slot rather than day 2.
            // For example, a two-entry array draws only day 3, and the day-2 and day-4 fields stay
            // null.
            if (forecast.length == 2) {

                weather_tv_day3 = ImageUtils.textUCToBitmap(context,
                        WeatherDataManager.shortDayName(forecast[1].getDay()).toUpperCase(),
                        fontWeather, daysNamesHeight, colorWeather);
                AUI.setBitmap(views, R.id.weather_tv_day3, weather_tv_day3);

                try {
                    views.setOnClickPendingIntent(R.id.weather_tv_day3, onClickWeather);
                } catch (NullPointerException e) {
                }

                weather_tv_temp_day3 = ImageUtils.textUCToBitmap(context, forecast[1].getTempHigh() + "°",
                        fontWeather, daysTempMaxHeight, colorWeather);
                AUI.setBitmap(views, R.id.weather_tv_temp_day3, weather_tv_temp_day3);

                try {
                    views.setOnClickPendingIntent(R.id.weather_tv_temp_day3, onClickWeather);
                } catch (NullPointerException e) {
                }

                // Minimum temperatures always use Roboto-Light and the fixed grey, not the user's
                // font and colour.
                weather_tv_tempMin_day3 = ImageUtils.textUCToBitmap(context,
                        forecast[1].getTempLow() + "°",
                        new Font("Roboto-Light.ttf", "assets"), daysTempMinHeight, light);
                AUI.setBitmap(views, R.id.weather_tv_tempMin_day3, weather_tv_tempMin_day3);

                try {
                    views.setOnClickPendingIntent(R.id.weather_tv_tempMin_day3, onClickWeather);
                } catch (NullPointerException e) {
                }

                // Forecast icons are always requested in day form, because false is passed as the
                // night flag.
                weather_iv_image_day3 = WeatherDataManager.getIcon(context, forecast[1].getIcon(),
                        false, daysWeatherIconHeight, WP.getTheme());
                AUI.setBitmap(views, R.id.weather_iv_image_day3, weather_iv_image_day3);

                try {
                    views.setOnClickPendingIntent(R.id.weather_iv_image_day3, onClickWeather);
                } catch (NullPointerException e) {
                }

            } else if (forecast.length > 0) {

                // Length 2 was handled above, so this is false only with exactly one entry, and
                // then nothing is drawn.
                if (forecast.length > 1) {

                    // From three entries upward the slots are filled in order: forecast[1] goes to
                    // day 2, forecast[2] to day 3 and forecast[3] to day 4. A three-entry array
                    // therefore leaves day 4 empty.
                    weather_tv_day2 = ImageUtils.textUCToBitmap(context,
                            WeatherDataManager.shortDayName(forecast[1].getDay()).toUpperCase(),
                            fontWeather, daysNamesHeight, colorWeather);
                    AUI.setBitmap(views, R.id.weather_tv_day2, weather_tv_day2);

                    try {
                        views.setOnClickPendingIntent(R.id.weather_tv_day2, onClickWeather);
                    } catch (NullPointerException e) {
                    }

                    weather_tv_temp_day2 = ImageUtils.textUCToBitmap(context,
                            forecast[1].getTempHigh() + "°",
                            fontWeather, daysTempMaxHeight, colorWeather);
                    AUI.setBitmap(views, R.id.weather_tv_temp_day2, weather_tv_temp_day2);

                    try {
                        views.setOnClickPendingIntent(R.id.weather_tv_temp_day2, onClickWeather);
                    } catch (NullPointerException e) {
                    }

                    weather_tv_tempMin_day2 = ImageUtils.textUCToBitmap(context,
                            forecast[1].getTempLow() + "°",
                            new Font("Roboto-Light.ttf", "assets"), daysTempMinHeight, light);
                    AUI.setBitmap(views, R.id.weather_tv_tempMin_day2, weather_tv_tempMin_day2);

                    try {
                        views.setOnClickPendingIntent(R.id.weather_tv_tempMin_day2, onClickWeather);
                    } catch (NullPointerException e) {
                    }

                    weather_iv_image_day2 = WeatherDataManager.getIcon(context,
                            forecast[1].getIcon(), false, daysWeatherIconHeight, WP.getTheme());
                    AUI.setBitmap(views, R.id.weather_iv_image_day2, weather_iv_image_day2);

                    try {
                        views.setOnClickPendingIntent(R.id.weather_iv_image_day2, onClickWeather);
                    } catch (NullPointerException e) {
                    }

                }

                // Reached only when the length is at least three, so forecast[2] exists here.
                if (forecast.length > 2) {

                    weather_tv_day3 = ImageUtils.textUCToBitmap(context,
                            WeatherDataManager.shortDayName(forecast[2].getDay()).toUpperCase(),
                            fontWeather, daysNamesHeight, colorWeather);
                    AUI.setBitmap(views, R.id.weather_tv_day3, weather_tv_day3);

                    try {
                        views.setOnClickPendingIntent(R.id.weather_tv_day3, onClickWeather);
                    } catch (NullPointerException e) {
                    }

                    weather_tv_temp_day3 = ImageUtils.textUCToBitmap(context,
                            forecast[2].getTempHigh() + "°",
                            fontWeather, daysTempMaxHeight, colorWeather);
                    AUI.setBitmap(views, R.id.weather_tv_temp_day3, weather_tv_temp_day3);

                    try {
                        views.setOnClickPendingIntent(R.id.weather_tv_temp_day3, onClickWeather);
                    } catch (NullPointerException e) {
                    }

                    weather_tv_tempMin_day3 = ImageUtils.textUCToBitmap(context,
                            forecast[2].getTempLow() + "°",
                            new Font("Roboto-Light.ttf", "assets"), daysTempMinHeight, light);
                    AUI.setBitmap(views, R.id.weather_tv_tempMin_day3, weather_tv_tempMin_day3);

                    try {
                        views.setOnClickPendingIntent(R.id.weather_tv_tempMin_day3, onClickWeather);
                    } catch (NullPointerException e) {
                    }

                    weather_iv_image_day3 = WeatherDataManager.getIcon(context,
                            forecast[2].getIcon(), false, daysWeatherIconHeight, WP.getTheme());
                    AUI.setBitmap(views, R.id.weather_iv_image_day3, weather_iv_image_day3);

                    try {
                        views.setOnClickPendingIntent(R.id.weather_iv_image_day3, onClickWeather);
                    } catch (NullPointerException e) {
                    }
                }

                // Needs four or more entries, and entries beyond index 3 are never drawn. A
                // five-entry array still shows only indices 1 to 3.
                if (forecast.length > 3) {

                    weather_tv_day4 = ImageUtils.textUCToBitmap(context,
                            WeatherDataManager.shortDayName(forecast[3].getDay()).toUpperCase(),
                            fontWeather, daysNamesHeight, colorWeather);
                    AUI.setBitmap(views, R.id.weather_tv_day4, weather_tv_day4);

                    try {
                        views.setOnClickPendingIntent(R.id.weather_tv_day4, onClickWeather);
                    } catch (NullPointerException e) {
                    }

                    weather_tv_temp_day4 = ImageUtils.textUCToBitmap(context,
                            forecast[3].getTempHigh() + "°",
                            fontWeather, daysTempMaxHeight, colorWeather);
                    AUI.setBitmap(views, R.id.weather_tv_temp_day4, weather_tv_temp_day4);

                    try {
                        views.setOnClickPendingIntent(R.id.weather_tv_temp_day4, onClickWeather);
                    } catch (NullPointerException e) {
                    }

                    weather_tv_tempMin_day4 = ImageUtils.textUCToBitmap(context,
                            forecast[3].getTempLow() + "°",
                            new Font("Roboto-Light.ttf", "assets"), daysTempMinHeight, light);
                    AUI.setBitmap(views, R.id.weather_tv_tempMin_day4, weather_tv_tempMin_day4);

                    try {
                        views.setOnClickPendingIntent(R.id.weather_tv_tempMin_day4, onClickWeather);
                    } catch (NullPointerException e) {
                    }

                    weather_iv_image_day4 = WeatherDataManager.getIcon(context,
                            forecast[3].getIcon(), false, daysWeatherIconHeight, WP.getTheme());
                    AUI.setBitmap(views, R.id.weather_iv_image_day4, weather_iv_image_day4);

                    try {
                        views.setOnClickPendingIntent(R.id.weather_iv_image_day4, onClickWeather);
                    } catch (NullPointerException e) {
                    }
                }

            }
        }
    }
}
