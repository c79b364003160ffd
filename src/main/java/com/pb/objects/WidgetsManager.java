/*
 * Static helpers for the app's home-screen widgets: broadcast action and extra keys, error views,
 * redraw dispatch and analog clock bitmaps. updateWidgets returns early while the screen is off,
 * loads one Widgets settings object and calls updateWidget for each enabled widget that fits the
 * action, with a bundle carrying that action. updateWidget maps the widget name to a provider
 * instance and either draws it directly or hands its class to AUI.updateWidget as a broadcast.
 * redrawWidget takes the same path on a new thread with the redraw action, and the two error
 * methods replace every instance of one provider with a message and a tap target.
 */
package com.pb.objects;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.pb.android.AUI;
import com.pb.android.AppManager;
import com.pb.utilities.ImageUtils;
import com.lanrerix.paolobriganti.R;
import com.lanrerix.paolobriganti.WidgetProviderBase;
import com.lanrerix.paolobriganti.Widget_01_Clock;
import com.lanrerix.paolobriganti.Widget_02_Weather;
import com.lanrerix.paolobriganti.Widget_03_ClockW;
import com.lanrerix.paolobriganti.Widget_03_ClockW41;
import com.lanrerix.paolobriganti.Widget_03_ClockW42;
import com.lanrerix.paolobriganti.Widget_04_Calendar;
import com.lanrerix.paolobriganti.Widget_05_AnalogClock43;

public class WidgetsManager {

  
    public static final String widgetsFILE = "ENABLED_WIDGETS";
        
    public static final String ACTION_WEATHER_UPDATED = "com.lanrerix.paolobriganti.WEATHER_UPDATED";
    public static final String ACTION_REDRAW_WIDGETS = "com.lanrerix.paolobriganti.REDRAW_WIDGETS";
    
    public static final String BROADCAST_UPDATE_WEATHER = "com.lanrerix.paolobriganti.UPDATE_WEATHER";
    public static final String BROADCAST_TTS_WEATHER = "com.lanrerix.paolobriganti.TTS_WEATHER";
    public static final String BROADCAST_TTS_TIME = "com.lanrerix.paolobriganti.TTS_TIME";
    public static final String BROADCAST_TTS_DATE = "com.lanrerix.paolobriganti.TTS_DATE";
    public static final String BROADCAST_SET_WIDGET_ENABLED = "com.lanrerix.paolobriganti.SET_WIDGET_ENABLED";
    
    /**
     * updateWidgets and redrawWidget store the triggering action under this key in the extras
     * bundle.
     */
    public static final String EXTRA_ACTION = "ACTION";
    /**
     * This key and EXTRA_WIDGET_IDS are passed by sendBroadcast to AUI.updateWidget as the key
     * names for the widget name and ids.
     */
    public static final String EXTRA_WIDGET_NAME = "com.lanrerix.paolobriganti.id";
    public static final String EXTRA_WIDGET_IDS = "com.lanrerix.paolobriganti.ids";
    public static final String EXTRA_WIDGET_SETTINGS_UPDATED = "com.lanrerix.paolobriganti.settingsUpdated";
    
    // #######################     WIDGET ERROR     #######################

    public static void showWidgetsError(Context c, AppWidgetManager awm, Class<?> clazz, String widgetName, int layoutId) {
        
        // The layout must contain both w_error_tv and w_error_iv, since each one gets the same
        // click handler below.
        RemoteViews updateViews = new RemoteViews(c.getPackageName(), layoutId);
        updateViews.setTextViewText(R.id.w_error_tv, c.getResources().getString(R.string.widget_rem_error));
        
        // A tap sends this broadcast with the widget name under "widget".
        Intent swe = new Intent(WidgetsManager.BROADCAST_SET_WIDGET_ENABLED);
        swe.putExtra("widget", widgetName);

        int [] ids = awm.getAppWidgetIds(new ComponentName(c, clazz));
        // The request code is the provider's first widget id, or 0 if it has none, so pending
        // intents for different providers stay distinct even though their actions match; for
        // example ids {17, 23} give 17. FLAG_UPDATE_CURRENT replaces the extras of an existing
        // matching intent.
        PendingIntent piswe = PendingIntent.getBroadcast(c, (ids != null && ids.length > 0) ? ids[0] : 0, swe, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.w_error_tv, piswe);
        updateViews.setOnClickPendingIntent(R.id.w_error_iv, piswe);
        
        // Updating by ComponentName replaces the views of every instance of this provider, not of
        // a single id.
        awm.updateAppWidget(new ComponentName(c.getPackageName(), clazz.getName()), updateViews);
    }

    // #######################     WIDGET LICENSE ERROR     #######################
    
    public static void showWidgetsLicenseError(Context c, AppWidgetManager awm, Class<?> clazz, String widgetName, int layoutId) {
        
        RemoteViews updateViews = new RemoteViews(c.getPackageName(), layoutId);
        updateViews.setTextViewText(R.id.w_error_tv, c.getResources().getString(R.string.unlicensed_dialog_body));
        
        // Unlike the plain error, the tap target launches an activity with the intent AppManager
        // builds from the package name.
        Intent swe = AppManager.getAppPlayStoreIntent(c.getPackageName());
        swe.putExtra("widget", widgetName);

        int [] ids = awm.getAppWidgetIds(new ComponentName(c, clazz));
        PendingIntent piswe = PendingIntent.getActivity(c, (ids != null && ids.length > 0) ? ids[0] : 0, swe, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.w_error_tv, piswe);
        updateViews.setOnClickPendingIntent(R.id.w_error_iv, piswe);
        
        awm.updateAppWidget(new ComponentName(c.getPackageName(), clazz.getName()), updateViews);
    }

    // #######################     REDRAW      #######################
    
    public static void redrawWidget(final Context c, final Widgets settings, final String widgetName) {

        // A new thread is started on each call so the caller does not wait; force is false, so the
        // thread only sends a broadcast.
        new Thread(new Runnable() {
            public void run() {
                
                Bundle extras = new Bundle();
                extras.putString(EXTRA_ACTION, WidgetsManager.ACTION_REDRAW_WIDGETS);
                updateWidget(c, widgetName, settings, extras, false);
            }
          }).start();
    }
    
    // #######################     UPDATE WIDGET    #######################

    public static synchronized void updateWidget(Context c, String widgetName, Widgets settings, Bundle extras, boolean force) {
        
        // The method is synchronized on the class, so calls from redraw threads and from
        // updateWidgets run one at a time. A name that matches none of the known widgets leaves
        // this null and nothing happens.
        WidgetProviderBase widget = null;
        
        // The first equal name wins, and the instance is created either to draw or just to supply
        // its class.
        if (widgetName.equals(Widget_01_Clock.widgetName))
            widget = new Widget_01_Clock(); 
        else if (widgetName.equals(Widget_02_Weather.widgetName))
            widget = new Widget_02_Weather();
        else if (widgetName.equals(Widget_03_ClockW.widgetName))
            widget = new Widget_03_ClockW();
        else if (widgetName.equals(Widget_03_ClockW41.widgetName))
            widget = new Widget_03_ClockW41();
        else if (widgetName.equals(Widget_03_ClockW42.widgetName))
            widget = new Widget_03_ClockW42();
        else if (widgetName.equals(Widget_04_Calendar.widgetName))
            widget = new Widget_04_Calendar();
        else if (widgetName.equals(Widget_05_AnalogClock43.widgetName))
            widget = new Widget_05_AnalogClock43();
        
        if (widget != null) {
            // With force the widget draws on the calling thread using the given settings; without
            // it, only the class is used and the instance is dropped.
            if (force) {
                widget.draw(c, settings, extras);
            } else {
                sendBroadcast(c, widget.getClass(), widgetName, extras);
            }
        }
    }
    
    public static void sendBroadcast(Context c, Class<?> clazz, String widgetName, Bundle extras) {
        AUI.updateWidget(c, clazz, EXTRA_WIDGET_IDS, EXTRA_WIDGET_NAME, widgetName, extras);
    }
    
    // #######################     UPDATE WIDGETS     #######################

    public static void updateWidgets(final Context c, String action) {
        
        // Nothing is drawn or broadcast while the screen is off.
        if (!AUI.isScreenOn(c)) {
            return;
        }
        
        // One settings object is built and shared by all updateWidget calls in this pass.
        Widgets settings = new Widgets(c);
        
        // The action must not be null. SCREEN_ON is the only action that draws directly instead of
        // broadcasting.
        boolean forceUpdate = action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON);
        // WEATHER_UPDATED skips Clock and Calendar, Weather updates only for that action, and the
        // ClockW variants and AnalogClock43 update for every action. With all enabled and
        // WEATHER_UPDATED, five widgets update: ClockW41, ClockW42, ClockW, Weather,
        // AnalogClock43.
        boolean isWeatherAction = action.equalsIgnoreCase(WidgetsManager.ACTION_WEATHER_UPDATED);
        
        // The same bundle is passed to every updateWidget call below.
        Bundle extras = new Bundle();
        extras.putString(EXTRA_ACTION, action);

        if (settings.is_enabled(c, Widget_01_Clock.widgetName) && !isWeatherAction) {
            updateWidget(c, Widget_01_Clock.widgetName, settings, extras, forceUpdate);
        }
        if (settings.is_enabled(c, Widget_03_ClockW41.widgetName)) {
            updateWidget(c, Widget_03_ClockW41.widgetName, settings, extras, forceUpdate);
        }
        if (settings.is_enabled(c, Widget_03_ClockW42.widgetName)) {
            updateWidget(c, Widget_03_ClockW42.widgetName, settings, extras, forceUpdate);
        }
        if (settings.is_enabled(c, Widget_03_ClockW.widgetName)) {
            updateWidget(c, Widget_03_ClockW.widgetName, settings, extras, forceUpdate);
        }
        if (settings.is_enabled(c, Widget_02_Weather.widgetName) && isWeatherAction) {
            updateWidget(c, Widget_02_Weather.widgetName, settings, extras, forceUpdate);
        }
        if (settings.is_enabled(c, Widget_04_Calendar.widgetName) && !isWeatherAction) {
            updateWidget(c, Widget_04_Calendar.widgetName, settings, extras, forceUpdate);
        }
        if (settings.is_enabled(c, Widget_05_AnalogClock43.widgetName)) {
            updateWidget(c, Widget_05_AnalogClock43.widgetName, settings, extras, forceUpdate);
        }
    }
    
    // #######################     FOR REAL ANALOG CLOCK     #######################
    
    public static Bitmap getAnalogClockBG(Context c, int bg, int size) {
        // Codes 1 to 7 are handled and any other code returns null, so callers must accept a
        // missing background. Code 1 decodes a drawable resource without using size.
        AssetManager am = c.getAssets();
    
        if (bg == 1) {
            return BitmapFactory.decodeResource(c.getResources(), R.drawable.no_image);
        } else if (bg == 2) {
            // Code 2 picks the day or night image according to AUI.isNight at the moment of the
            // call.
            return (!AUI.isNight()) ? ImageUtils.getScaledBitmap(c, am, "analogclockres/analog_clock_bg_earth_day.png", size) : ImageUtils.getScaledBitmap(c, am, "analogclockres/analog_clock_bg_earth_night.png", size);
        } else if (bg == 3) {
            return ImageUtils.getScaledBitmap(c, am, "analogclockres/analog_clock_bg_earth_day.png", size);
        } else if (bg == 4) {
            return ImageUtils.getScaledBitmap(c, am, "analogclockres/analog_clock_bg_earth_night.png", size);
        } else if (bg == 5) {
            return ImageUtils.getScaledBitmap(c, am, "analogclockres/analog_clock_bg_earth_blue.png", size);
        } else if (bg == 6) {
            return ImageUtils.getScaledBitmap(c, am, "analogclockres/analog_clock_bg_earth_black.png", size);
        } else if (bg == 7) {
            return ImageUtils.getScaledBitmap(c, am, "analogclockres/analog_clock_bg_jb_0.png", size);
        }
        
        return null;
    }
    
    /**
     * Only frame codes 1 to 3 give a bitmap, scaled to size by ImageUtils; anything else,
     * including 0, returns null.
     */
    public static Bitmap getAnalogClockFRAME(Context c, int frame, int size) {
        AssetManager am = c.getAssets();
        if (frame == 1) {
            return ImageUtils.getScaledBitmap(c, am, "analogclockres/analog_clock_frame_material.png", size);
        } else if (frame == 2) {
            return ImageUtils.getScaledBitmap(c, am, "analogclockres/analog_clock_frame_glass.png", size);
        } else if (frame == 3) {
            return ImageUtils.getScaledBitmap(c, am, "analogclockres/analog_clock_frame_modern.png", size);
        }
        return null;
    }
    
}
