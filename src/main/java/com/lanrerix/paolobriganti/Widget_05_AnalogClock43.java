/*
 * Draws a bitmap clock face with hands, digital time, date, city name and weather icon, and pushes
 * it to the widget. The draw paths lead to the five-argument draw, which runs only when the screen
 * is on, the widget is enabled and the license check passes, showing an error layout otherwise.
 * updateUI fills the two Bitmap fields and attaches the face to the RemoteViews; draw sends the
 * update and then recycles both bitmaps. An OutOfMemoryError during drawing becomes a toast
 * instead of an update.
 */
package com.lanrerix.paolobriganti;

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
import com.pb.apputils.WidgetsPaint;
import com.pb.location.LocationData;
import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;
import com.pb.utilities.CalendarManager;
import com.pb.utilities.JavaUtils;
import com.pb.weather.WeatherData;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferences;
import com.pb.weather.WeatherPreferencesManager;

import java.util.Calendar;

public class Widget_05_AnalogClock43 extends WidgetProviderBase
  {
	public static String widgetName = "Widget_05_AnalogClock43";
	public static String preference = "Set_05_AnalogClock43";

	/**
	 * Filled by updateUI and recycled after each send in draw, so they hold data only during one
	 * draw.
	 */
	Bitmap icon;
	Bitmap analogClock43;

	@Override
	public void onEnabled(Context c)
	  {
		super.onEnabled(c);
		Utilities.checkStartServices(c);
		Utilities.checkUpdateWeatherReceiver(c);
	  }

	public String getName()
	  {
		return widgetName;
	  }

	public String getPreferenceName()
	  {
		return preference;
	  }

	@Override
	public boolean hasWeather()
	  {
		return true;
	  }

	@Override
	public float getDefaultWidth(Context c)
	  {
		return getDimensionInDp(c, R.dimen.w_05_minWidth);
	  }

	@Override
	public float getDefaultHeight(Context c)
	  {
		return getDimensionInDp(c, R.dimen.w_05_minHeight);
	  }

	@Override
	public boolean onResized(Context c, AppWidgetManager appWidgetManager, int[] widgetIds, Bundle newOptions, int percent)
	  {
		// Resizing triggers no redraw for this widget.
		return false;
	  }

	public void update(Context c, AppWidgetManager appWidgetManager, int[] appWidgetIds, Bundle extras, Bundle newOptions)
	  {
		draw(c, getSettings(c), appWidgetManager, extras, newOptions);
	  }

	@Override
	public void draw(Context c, Widgets settings, Bundle extras)
	  {
		draw(c, settings, AppWidgetManager.getInstance(c), extras, null);
	  }

	@SuppressWarnings("deprecation")
	@Override
	public void draw(Context c, Widgets settings, AppWidgetManager appWidgetManager, Bundle extras, Bundle newOptions)
	  {
		if (AUI.isScreenOn(c))
		  {
			if (settings.is_enabled(c, widgetName))
			  {
				if (settings.isLicenseAllowed(c))
				  {
					try
					  {
						Calendar calendar = Calendar.getInstance();

						String month_name = CalendarManager.getCurrentMonthName();

						int d = calendar.get(Calendar.DAY_OF_MONTH);
						String day = d + "";
						// Zero-pads the day: 7 becomes "07".
						if (d < 10) day = "0" + d;

						String year = calendar.get(Calendar.YEAR) + "";

						String date = day + " " + month_name + " " + year;

						// Hour (0 to 23) and minute position the clock hands.
						int hour = calendar.getTime().getHours();
						int min = calendar.getTime().getMinutes();

						// Uses the format stored for this widget, or "kk:mm" when none is set.
						String currentTime = DateFormat.format(settings.get_digitalClock_format(c, preference, "kk:mm"), System.currentTimeMillis()).toString();

						// Get an instance of remoteViews
						RemoteViews updateViews = new RemoteViews(c.getPackageName(), R.layout.w_05_analogclock43);
						try
						  {
							// If the click intent lookup throws NullPointerException, the clock is
							// drawn without a tap action.
							updateViews.setOnClickPendingIntent(R.id.analogClock43, settings.get_analogClock_onClick(c, preference, preference));
						  }
						catch (NullPointerException e)
						  {
						  }

						updateUI(c, settings, updateViews, hour, min, currentTime.toUpperCase(), date.toUpperCase());

						// Recycling comes after the send, so the bitmaps stay intact while the
						// update is handed over.
						sendUpdateToWidget(c, appWidgetManager, updateViews);

						try
						  {
							// If icon is null the exception skips the rest, leaving analogClock43
							// unrecycled and both fields unchanged.
							icon.recycle();
							analogClock43.recycle();
							icon = null;
							analogClock43 = null;
						  }
						catch (NullPointerException e)
						  {
						  }
					  }
					catch (OutOfMemoryError e)
					  {
						// The out-of-memory message is prefixed with this widget's display name.
						AUI aui = new AUI(c);
						aui.toastLong(c.getResources().getString(R.string.widget_now_analog_clock43) + ": " + c.getResources().getString(R.string.outOfMemory));
					  }
				  }
				else
				  {
					WidgetsManager.showWidgetsLicenseError(c, appWidgetManager, getClass(), widgetName, R.layout.w_error_vertical);
				  }
			  }
			else
			  {
				WidgetsManager.showWidgetsError(c, appWidgetManager, getClass(), widgetName, R.layout.w_error_vertical);
			  }
		  }
	  }

	public void updateUI(Context c, Widgets settings, RemoteViews updateViews, int hour, int min, String currentTime, String date)
	  {
		WeatherPreferences WP = WeatherPreferencesManager.getPreferences(c);
		LocationData LD = WeatherDataManager.getLocationData(c, WP.isCurrentLocation(), false);

		WeatherData WD = WeatherDataManager.loadWeatherData(c, WP.getEngine());

		BitmapFactory.Options options = new BitmapFactory.Options();

		// Gives the decoder a 16 KB scratch buffer for the fallback icon.
		options.inTempStorage = new byte[16 * 1024];

		String city = "";
		// An empty best city name is replaced by the no-info string.
		if (JavaUtils.isNotEmpty(WeatherDataManager.getBestCityName(LD, WD))) city = WeatherDataManager.getBestCityName(LD, WD);
		else city = c.getResources().getString(R.string.noGetInfo);

		// Big weather icon
		float weatherBigIconHeightPercent = settings.get_weatherBigIcon_percent(c, preference);
		float weatherBigIconHeightDefault = c.getResources().getDimensionPixelSize(R.dimen.w_05_height_weatherBigIcon);
		// The icon height is the default dimension scaled by the stored percent.
		int weatherBigIconHeight = (int) Utilities.getValueByPercent(weatherBigIconHeightDefault, weatherBigIconHeightPercent);

		// A weather icon is used only when data with a condition was loaded; otherwise the
		// launcher icon is decoded.
		if (WD != null && WD.getCondition() != null) icon = WeatherDataManager.getIcon(c, WD.getIcon(), WD.isNight(), weatherBigIconHeight, WP.getTheme());
		else icon = BitmapFactory.decodeResource(c.getResources(), R.drawable.ic_launcher, options);

		// Background and circle colors default to transparent, and the hands default
		// to white.
		analogClock43 = WidgetsPaint.getAnalogClock(c, icon, currentTime, date, city.toUpperCase(), hour, min, 
				settings.get_background_color(c, preference, Color.TRANSPARENT),
				settings.get_hourCircle_color(c, preference, Color.TRANSPARENT),
				settings.get_minCircle_color(c, preference, Color.TRANSPARENT),
				settings.get_bigCircle_color(c, preference, Color.TRANSPARENT),
				settings.get_smallCircle_color(c, preference, Color.TRANSPARENT),
				settings.get_hourHand_color(c, preference, Color.WHITE),
				settings.get_minHand_color(c, preference, Color.WHITE));
		// Attaches the finished clock face to the view that also carries the tap action.
		AUI.setBitmap(updateViews, R.id.analogClock43, analogClock43);
	  }

  }
