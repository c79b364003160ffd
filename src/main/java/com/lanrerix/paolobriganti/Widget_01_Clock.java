/*
 * Renders a clock widget that shows the time, day name, two-digit day of month, month name and
 * year, each drawn as a bitmap. The public update and the three-argument draw both lead into the
 * five-argument draw. That method checks the screen state, the enable flag and the license, then
 * builds one RemoteViews from the w_01_clock layout. Every font, size, colour and click action is
 * read from the settings set named by preference, with hard-coded or dimension-resource defaults.
 * The views are sent through sendUpdateToWidget and the bitmaps are recycled afterwards; running
 * out of memory while drawing shows a toast instead.
 */
package com.lanrerix.paolobriganti;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.pb.android.AUI;
import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;
import com.pb.utilities.CalendarManager;
import com.pb.utilities.Font;
import com.pb.utilities.ImageUtils;

import java.util.Calendar;

public class Widget_01_Clock extends WidgetProviderBase {

	/**
	 * Key passed to is_enabled and to both error helpers, so it must match the name under which
	 * the widget's enabled state is stored.
	 */
	public static String widgetName = "Widget_01_Clock";
	/**
	 * Name of the settings set passed to every Widgets getter; the onClick getters also receive it
	 * as their third argument.
	 */
	public static String preference = "Set_01_Clock";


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
		return false;
	}

	@Override
	public float getDefaultWidth(Context context) {
		// The default size comes from the widget's minimum-size dimension resources, read through
		// the base class's getDimensionInDp.
		return getDimensionInDp(context, R.dimen.w_01_minWidth);
	}

	@Override
	public float getDefaultHeight(Context context) {
		return getDimensionInDp(context, R.dimen.w_01_minHeight);
	}

	@Override
	public void update(Context context,
					   AppWidgetManager appWidgetManager,
					   int[] appWidgetIds,
					   Bundle bundle,
					   Bundle newOptions) {
        // Settings are reloaded on every update, and appWidgetIds is not passed on; which
        // instances receive the views is left to sendUpdateToWidget.
        draw(context, getSettings(context), appWidgetManager, bundle, newOptions);
	}

	@Override
	public void draw(Context context, Widgets widgets, Bundle bundle) {
		// Callers of this overload need no manager of their own, because it is fetched from the
		// context here.
		draw(context, widgets, AppWidgetManager.getInstance(context), bundle, null);
	}

	@Override
	public void draw(Context context, Widgets widgets, AppWidgetManager appWidgetManager, Bundle bundle, Bundle newOptions) {



                // While the screen is off nothing is drawn and no error is shown. A disabled
                // widget gets showWidgetsError, and a failed license check gets the license error
                // layout instead.
                if(AUI.isScreenOn(context))
                    if(widgets.is_enabled(context, widgetName)){
                        if(widgets.isLicenseAllowed(context)){

                            Calendar Time = Calendar.getInstance();

                            String sDay = CalendarManager.getCurrentDayName();

                            String sMonth = CalendarManager.getCurrentMonthName();

                            int day = Time.get(Calendar.DAY_OF_MONTH);

                            String sDayNumber = day+"";
                            // Pads single-digit days so the number always has two characters: day
                            // 7 gives "07", while day 15 stays "15".
                            if(day < 10) sDayNumber = "0"+day;

                            String sYear = Time.get(Calendar.YEAR)+"";

                            try {
                                // These dimension heights are only defaults, used when the
                                // settings hold no size for that element; the month and the year
                                // share hdate.
                                float hclock = getDimensionInDp(context, R.dimen.w_01_height_clock);
                                float hdayNumber = getDimensionInDp(context, R.dimen.w_01_height_day_num);
                                float hdayName = getDimensionInDp(context, R.dimen.w_01_height_day_name);
                                float hdate = getDimensionInDp(context, R.dimen.w_01_height_date);

                                // The pattern comes from the settings and falls back to "kk:mm".
                                // It is applied to the current wall-clock time, separately from
                                // the Calendar read above.
                                String currentTime = DateFormat.format(widgets.get_digitalClock_format(context, preference, "kk:mm"), System.currentTimeMillis()).toString();

                                RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.w_01_clock);

                                // setBackgroundColor is called by name on the root layout, and it
                                // defaults to transparent when no colour is stored.
                                updateViews.setInt(R.id.w_01_clock_ll, "setBackgroundColor", widgets.get_background_color(context, preference, Color.TRANSPARENT));

								// Every element is upper-cased before rendering. Only the clock
								// defaults to the "nexus"/"special" font; the other elements
								// default to Roboto files from assets.
								Bitmap clock = ImageUtils.textUCToBitmap(context, currentTime.toUpperCase(), widgets.get_digitalClock_font(context, preference, new Font("nexus", "special")), widgets.get_digitalClock_size(context, preference, hclock), widgets.get_digitalClock_color(context, preference, Color.WHITE));
								AUI.setBitmap(updateViews, R.id.w_01_clock, clock);
                                // A NullPointerException here is swallowed, so an element without
                                // a usable click action is still drawn and the remaining elements
                                // are still processed.
                                try {
                                    updateViews.setOnClickPendingIntent(R.id.w_01_clock, widgets.get_digitalClock_onClick(context, preference, preference));
                                } catch (NullPointerException e){}

								Bitmap day_namebitmap = ImageUtils.textUCToBitmap(context, sDay.toUpperCase(), widgets.get_dayName_font(context, preference, new Font("Roboto-Light.ttf", "assets")), widgets.get_dayName_size(context, preference, hdayName), widgets.get_dayName_color(context, preference, Color.WHITE));
								AUI.setBitmap(updateViews, R.id.w_01_day_name, day_namebitmap);
                                try {
                                    updateViews.setOnClickPendingIntent(R.id.w_01_day_name, widgets.get_dayName_onClick(context, preference, preference));
                                } catch (NullPointerException e){}

								Bitmap day_numberbitmap = ImageUtils.textUCToBitmap(context, sDayNumber.toUpperCase(), widgets.get_dayNumber_font(context, preference, new Font("Roboto-Medium.ttf", "assets")), widgets.get_dayNumber_size(context, preference, hdayNumber), widgets.get_dayNumber_color(context, preference, Color.WHITE));
								AUI.setBitmap(updateViews, R.id.w_01_day_num, day_numberbitmap);
                                try {
                                    updateViews.setOnClickPendingIntent(R.id.w_01_day_num, widgets.get_dayNumber_onClick(context, preference, preference));
                                } catch (NullPointerException e){}

								Bitmap month_namebitmap = ImageUtils.textUCToBitmap(context, sMonth.toUpperCase(), widgets.get_monthName_font(context, preference, new Font("Roboto-LightItalic.ttf", "assets")), widgets.get_monthName_size(context, preference, hdate), widgets.get_monthName_color(context, preference, Color.WHITE));
								AUI.setBitmap(updateViews, R.id.w_01_month_name, month_namebitmap);
                                try {
                                    updateViews.setOnClickPendingIntent(R.id.w_01_month_name, widgets.get_monthName_onClick(context, preference, preference));
                                } catch (NullPointerException e){}

								Bitmap year_bitmap = ImageUtils.textUCToBitmap(context, sYear.toUpperCase(), widgets.get_year_font(context, preference, new Font("Roboto-LightItalic.ttf", "assets")), widgets.get_year_size(context, preference, hdate), widgets.get_year_color(context, preference, Color.WHITE));
								AUI.setBitmap(updateViews, R.id.w_01_year, year_bitmap);
                                try {
                                    updateViews.setOnClickPendingIntent(R.id.w_01_year, widgets.get_year_onClick(context, preference, preference));
                                } catch (NullPointerException e){}

                                // The update goes out before the recycle calls below, so the
                                // bitmaps handed to updateViews are still intact when it is sent.
                                sendUpdateToWidget(context, appWidgetManager, updateViews);

                                // If one bitmap is null, the NullPointerException stops this
                                // block, and the bitmaps listed after it are not recycled.
                                try {
                                    clock.recycle();
                                    day_namebitmap.recycle();
                                    day_numberbitmap.recycle();
                                    month_namebitmap.recycle();
                                    year_bitmap.recycle();
                                } catch (NullPointerException e){}

                            } catch (OutOfMemoryError e) {
                                // On OutOfMemoryError no update is sent, so the widget keeps its
                                // previous content, and a toast names the clock widget and the
                                // out-of-memory message.
                                AUI aui = new AUI(context);
                                aui.toastLong(context.getResources().getString(R.string.widget_now_clock) + ": " + context.getResources().getString(R.string.outOfMemory));
                            }


                        } else WidgetsManager.showWidgetsLicenseError(context, appWidgetManager, getClass(), widgetName, R.layout.w_error_vertical);
                    } else WidgetsManager.showWidgetsError(context, appWidgetManager, getClass(), widgetName, R.layout.w_error_vertical);

	}




}
