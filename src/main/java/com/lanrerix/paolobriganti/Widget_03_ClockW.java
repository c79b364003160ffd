/*
 * Draws a home-screen widget showing the time, day name, zero-padded day number, month name and
 * year, plus current weather and up to three forecast days. Each item is turned into a text or
 * icon bitmap and placed in one RemoteViews layout. update and the shorter draw both lead to the
 * five-argument draw. That draw returns early while the screen is off and shows an error layout
 * when the widget is disabled or the license check fails. Otherwise it builds the views, lets
 * updateWeatherUI fill the weather part, sends the result with sendUpdateToWidget, then recycles
 * and clears the bitmap fields both methods share.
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
import com.pb.weather.Forecast;
import com.pb.weather.WeatherData;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferences;
import com.pb.weather.WeatherPreferencesManager;

import java.util.Calendar;

public class Widget_03_ClockW extends WidgetProviderBase {

	/**
	 * widgetName is the key passed to is_enabled and the error helpers, while preference is passed
	 * to every settings getter, including as the third argument of each onClick getter.
	 */
	public static String
		widgetName = "Widget_03_ClockW",		//this class name
		preference = "Set_03_ClockW";									//preference file name
	
	private static boolean
		isWeatherUIStarted = false;
	
	@Override
	public void onEnabled(Context c) {
		// The base setup runs before the two Utilities checks, and onEnabled is the framework
		// callback for the first instance of this widget being placed.
		super.onEnabled(c);
		Utilities.checkStartServices(c);
		Utilities.checkUpdateWeatherReceiver(c);
	}
	//override abstract methods
	@Override public String 
		getName() {return widgetName;}
	@Override public String 
		getPreferenceName() {return preference;}
	@Override public boolean 
		hasWeather() {return true;}
	//overridable methods
	@Override public float 
		getDefaultWidth(Context c) { 
			// The default size comes from the w_03 minimum dimens, converted to dp by the base
			// class helper.
			return getDimensionInDp(c, R.dimen.w_03_minWidth);}
	@Override public float 
		getDefaultHeight(Context c) { 
			return getDimensionInDp(c, R.dimen.w_03_minHeight);}
	
	@Override
	public void update(Context c, AppWidgetManager appWidgetManager, int[] appWidgetIds, Bundle extras, Bundle widgetOptions) {
		// appWidgetIds is not passed on, so the views reach the widget only through
		// sendUpdateToWidget, and the settings are reloaded with getSettings on every update.
		draw(c, getSettings(c), appWidgetManager, extras, widgetOptions);
	}
	@Override
	public void draw(Context c, Widgets settings, Bundle extras) {
		// widgetOptions is never read by the drawing code, so passing null here changes nothing,
		// and the manager is fetched from the context.
		draw(c, settings, AppWidgetManager.getInstance(c), extras, null);
	}
	
	//draw widget content
	Bitmap
		w_03_clock, w_03_day_name, w_03_day_num, w_03_month_name,
		w_03_year, w_03_tv_address, wicon, w_03_tv_temp_current,
		w_03_tv_current_condition, space, w_03_tv_humidity_current,
		w_03_tv_wind_current, w_03_tv_winddir_current, w_03_tv_day2,
		w_03_tv_temp_day2, w_03_tv_tempMin_day2, w_03_iv_image_day2,
		w_03_tv_day3, w_03_tv_temp_day3, w_03_tv_tempMin_day3,
		w_03_iv_image_day3, w_03_tv_day4, w_03_tv_temp_day4, w_03_tv_tempMin_day4,
		w_03_iv_image_day4;
	
	@SuppressWarnings("deprecation")
	@Override
	public void draw(Context c, Widgets settings, AppWidgetManager appWidgetManager, Bundle extras, Bundle widgetOptions) {
		// Nothing is drawn while the screen is off, so the widget keeps its last image until a
		// later call comes with the screen on.
		if(!AUI.isScreenOn(c))
			return;
		
		// A disabled widget gets the vertical error layout and skips the rest, since all drawing
		// sits in the else branch.
		if(!settings.is_enabled(c, widgetName)) 
			WidgetsManager.showWidgetsError(c, appWidgetManager, this.getClass(), widgetName, R.layout.w_error_vertical);
		else {
			// A failed license check shows its own error layout and returns before any bitmap is
			// made.
			if(!settings.isLicenseAllowed(c)) {
				WidgetsManager.showWidgetsLicenseError(c, appWidgetManager, this.getClass(), widgetName, R.layout.w_error_vertical);
				return;
			}
			
			Calendar calendar = Calendar.getInstance();
			// day is zero-padded just below, so the 7th becomes "07" and the 15th stays "15", and
			// year is the plain four-digit number.
			String day_name = CalendarManager.getCurrentDayName(), month_name = CalendarManager.getCurrentMonthName(), 
					day = calendar.get(Calendar.DATE) + "", year = calendar.get(Calendar.YEAR) + "";
		
			//checking day value with "0" before
			if(calendar.get(Calendar.DATE)<10)
				day = "0" + calendar.get(Calendar.DATE);

			// Only OutOfMemoryError is caught here, so any other runtime exception from the
			// settings or image helpers leaves this method.
			try {
				
				// These dp heights are only defaults: each one is passed to a size getter and used
				// when the user has set no size.
				float
					clockHeight = getDimensionInDp(c, R.dimen.w_03_height_clock),
					dayNumHeight = getDimensionInDp(c, R.dimen.w_03_height_day_num),
					dayNameHeight = getDimensionInDp(c, R.dimen.w_03_height_day_name), 
					dateHeight = getDimensionInDp(c, R.dimen.w_03_height_date);
		    
				//prepare clock
				String 
					currentTime = (DateFormat.format(settings.get_digitalClock_format(c, preference, "kk:mm"), System.currentTimeMillis()).toString());
				
				// Every setting below falls back to the given default when the user has not set it.
				RemoteViews updateViews = new RemoteViews(c.getPackageName(), R.layout.w_03_clockw);
				//setting background color
				updateViews.setInt(R.id.w_03_ll, "setBackgroundColor", settings.get_background_color(c, preference, Color.TRANSPARENT)); 
				
				//drawing clock
				w_03_clock = ImageUtils.textUCToBitmap(c, currentTime.toUpperCase(), settings.get_digitalClock_font(c, preference, new Font("nexus", "special")), settings.get_digitalClock_size(c, preference, clockHeight), settings.get_digitalClock_color(c, preference, Color.WHITE));
				AUI.setBitmap(updateViews, R.id.w_03_clock, w_03_clock);
				// Every onClick assignment is wrapped like this, so a NullPointerException leaves
				// that element without a click action and drawing goes on.
				try { updateViews.setOnClickPendingIntent(R.id.w_03_clock, settings.get_digitalClock_onClick(c, preference, preference)); } catch (NullPointerException e) {}
				
				// The day name and month name come from CalendarManager, not from the calendar
				// instance above, and are upper-cased before drawing.
				w_03_day_name = ImageUtils.textUCToBitmap(c, day_name.toUpperCase(), settings.get_dayName_font(c, preference, new Font("Roboto-Light.ttf", "assets")), settings.get_dayName_size(c, preference, dayNameHeight), settings.get_dayName_color(c, preference, Color.WHITE));
				AUI.setBitmap(updateViews, R.id.w_03_day_name, w_03_day_name);
				try { updateViews.setOnClickPendingIntent(R.id.w_03_day_name, settings.get_dayName_onClick(c, preference, preference)); } catch (NullPointerException e) {}
				
				// The padded day string goes through toUpperCase too, which does nothing to digits
				// but keeps every item on the same path.
				w_03_day_num = ImageUtils.textUCToBitmap(c, day.toUpperCase(), settings.get_dayNumber_font(c, preference, new Font("Roboto-Medium.ttf", "assets")), settings.get_dayNumber_size(c, preference, dayNumHeight), settings.get_dayNumber_color(c, preference, Color.WHITE));
				AUI.setBitmap(updateViews, R.id.w_03_day_num, w_03_day_num);
				try { updateViews.setOnClickPendingIntent(R.id.w_03_day_num, settings.get_dayNumber_onClick(c, preference, preference)); } catch (NullPointerException e) {}
				
				//month and year
				w_03_month_name = ImageUtils.textUCToBitmap(c, month_name.toUpperCase(), settings.get_monthName_font(c, preference, new Font("Roboto-LightItalic.ttf", "assets")), settings.get_monthName_size(c, preference, dateHeight), settings.get_monthName_color(c, preference, Color.WHITE));
				// Month and year share the dateHeight default but have separate font, size, colour
				// and click settings.
				AUI.setBitmap(updateViews, R.id.w_03_month_name, w_03_month_name);
				try { updateViews.setOnClickPendingIntent(R.id.w_03_month_name, settings.get_monthName_onClick(c, preference, preference)); } catch (NullPointerException e) {}
				
				w_03_year = ImageUtils.textUCToBitmap(c, year.toUpperCase(), settings.get_year_font(c, preference, new Font("Roboto-LightItalic.ttf", "assets")), settings.get_year_size(c, preference, dateHeight), settings.get_year_color(c, preference, Color.WHITE));
				AUI.setBitmap(updateViews, R.id.w_03_year, w_03_year);
				try { updateViews.setOnClickPendingIntent(R.id.w_03_year, settings.get_year_onClick(c, preference, preference)); } catch (NullPointerException e) {}
				
				// The weather items must be placed in updateViews before it is sent, since one
				// send pushes the whole layout.
				updateWeatherUI(c, settings, updateViews);
				
				// The bitmaps are recycled only after this send, because they are still referenced
				// by updateViews until then.
				sendUpdateToWidget(c, appWidgetManager, updateViews);
				
				//clearing memory
				try {
					// Recycling runs in field order inside one try block. If a field is null
					// because its weather part was not drawn, the NullPointerException ends the
					// recycles, and bitmaps after it are left to the garbage collector; every
					// field is then set to null.
					w_03_clock.recycle();
					w_03_day_name.recycle();
					w_03_day_num.recycle();
					w_03_month_name.recycle();
					w_03_year.recycle();
					//weather
					w_03_tv_address.recycle();
					wicon.recycle();
					space.recycle();
					w_03_tv_temp_current.recycle();
					w_03_tv_current_condition.recycle();
					w_03_tv_humidity_current.recycle();
					w_03_tv_wind_current.recycle();
					w_03_tv_winddir_current.recycle();
					//forecast Day 2
					w_03_tv_day2.recycle();
					w_03_tv_temp_day2.recycle();
					w_03_tv_tempMin_day2.recycle();
					w_03_iv_image_day2.recycle();
					//forecast Day 3
					w_03_tv_day3.recycle();
					w_03_tv_temp_day3.recycle();
					w_03_tv_tempMin_day3.recycle();
					w_03_iv_image_day3.recycle();
					//forecast Day 4
					w_03_tv_day4.recycle();
					w_03_tv_temp_day4.recycle();
					w_03_tv_tempMin_day4.recycle();
					w_03_iv_image_day4.recycle();
				} catch (NullPointerException npe) { }
				//setting null
				w_03_clock = null;
				w_03_day_name = null;
				w_03_day_num = null;
				w_03_month_name = null;
				w_03_year = null;
				//weather
				w_03_tv_address = null;
				wicon = null;
				space = null;
				w_03_tv_temp_current = null;
				w_03_tv_current_condition = null;
				w_03_tv_humidity_current = null;
				w_03_tv_wind_current = null;
				w_03_tv_winddir_current = null;
				//forecast Day 2
				w_03_tv_day2 = null;
				w_03_tv_temp_day2 = null;
				w_03_tv_tempMin_day2 = null;
				w_03_iv_image_day2 = null;
				//forecast Day 3
				w_03_tv_day3 = null;
				w_03_tv_temp_day3 = null;
				w_03_tv_tempMin_day3 = null;
				w_03_iv_image_day3 = null;
				//forecast Day 4
				w_03_tv_day4 = null;
				w_03_tv_temp_day4 = null;
				w_03_tv_tempMin_day4 = null;
				w_03_iv_image_day4 = null;
			
			} catch (OutOfMemoryError err) {
				// The toast names the widget and the out-of-memory message, and nothing is sent to
				// the widget in this case.
				AUI aui = new AUI(c); 
				aui.toastLong(c.getResources().getString(R.string.widget_now_clockw43) + ": " + c.getResources().getString(R.string.outOfMemory));
			}
		}
	}
	
	/**
	 * Loads weather preferences, location and stored weather data, and works out element sizes
	 * from the default dimens and the user's percent settings. It then draws the address and stops
	 * with a refresh button if there is no weather condition. Otherwise it draws the main icon,
	 * the current values and up to three forecast slots. Each bitmap goes into a shared field so
	 * draw can recycle it afterwards.
	 */
	public void updateWeatherUI(Context c, Widgets settings, RemoteViews updateViews) {
		WeatherPreferences
			WP = WeatherPreferencesManager.getPreferences(c);
		LocationData
			LD = WeatherDataManager.getLocationData(c, WP.isCurrentLocation(), false);
		WeatherData
			WD = WeatherDataManager.loadWeatherData(c, WP.getEngine());
		
		// light is a fixed grey from resources and is used only for the forecast minimum
		// temperatures, whatever colour the user picks.
		int
			colorWeather = settings.get_weather_color(c, preference, Color.WHITE),
			weatherBigIconHeight,
			weatherBigIconHeightDefault,
			light = c.getResources().getColor(R.color.grey_100),
			daysWeatherIconHeight;
		
		float
			addressHeight, conditionHeight,
			humidityHeight, windHeight, daysNamesHeight,
			daysTempMaxHeight, daysTempMinHeight, tempHeight,
			weather_percent, weatherBigIconHeightPercent;
		
		Font fontWeather;
		PendingIntent onClickWeather;
		
		String city;
		
		//weather text fields
		fontWeather = settings.get_weather_font(c, preference, new Font("Roboto-Light.ttf", "assets"));
		
		//percents
		weatherBigIconHeightPercent = settings.get_weatherBigIcon_percent(c, preference);
		// The big icon size is in pixels from getDimensionPixelSize, while the text heights below
		// are in dp from getDimensionInDp.
		weatherBigIconHeightDefault = c.getResources().getDimensionPixelSize(R.dimen.w_03_height_weatherBigIcon);
		
		weatherBigIconHeight = (int) Utilities.getValueByPercent(weatherBigIconHeightDefault, weatherBigIconHeightPercent);
		
		// weather_percent scales each weather text height below and the forecast icon size, but
		// not the address height.
		weather_percent = settings.get_weather_percent(c, preference);
		
		//adjusting text fields height (default + percent)
		addressHeight = getDimensionInDp(c, R.dimen.w_03_height_address);
		// The address height is the plain dimen; only the user's city size setting can change it.
		conditionHeight = 
			Utilities.getValueByPercent(getDimensionInDp(c, R.dimen.w_03_height_conditions), weather_percent);
		humidityHeight = 
			Utilities.getValueByPercent(getDimensionInDp(c, R.dimen.w_03_height_humidity), weather_percent);
		windHeight = 
			Utilities.getValueByPercent(getDimensionInDp(c, R.dimen.w_03_height_wind), weather_percent);
		daysNamesHeight = 
			Utilities.getValueByPercent(getDimensionInDp(c, R.dimen.w_03_height_daysNames), weather_percent);
		daysTempMaxHeight = 
			Utilities.getValueByPercent(getDimensionInDp(c, R.dimen.w_03_height_daysTempMax), weather_percent);
		daysTempMinHeight = 
			Utilities.getValueByPercent(
					getDimensionInDp(c, R.dimen.w_03_height_daysTempMin), weather_percent);
		tempHeight = 
			Utilities.getValueByPercent(getDimensionInDp(c, R.dimen.w_03_height_temp), weather_percent);
		// The scaled forecast icon size is cast to int, so any fraction of a pixel is dropped.
		daysWeatherIconHeight = (int) Utilities.getValueByPercent(
				c.getResources().getDimensionPixelSize(R.dimen.w_03_height_daysWeatherIcon), weather_percent);
		
		//on click events
		onClickWeather = settings.get_weather_onClick(c, preference, preference);
		
		//draw address
		city = c.getResources().getString(R.string.noGetInfo);
		//check if obtained location
		if(JavaUtils.isNotEmpty(WeatherDataManager.getBestCityName(LD, WD))) {
			// Reached only when the best city name is non-empty; otherwise city keeps the
			// noGetInfo string.
			city = WeatherDataManager.getBestCityName(LD, WD);
		}
		
		// The address is drawn before the weather data check, so it appears even when no weather
		// has been loaded.
		w_03_tv_address = ImageUtils.textUCToBitmap(c, city.toUpperCase(), settings.get_city_font(c, preference, new Font("Roboto-LightItalic.ttf", "assets")), settings.get_city_size(c, preference, addressHeight), settings.get_city_color(c, preference, Color.WHITE));
		AUI.setBitmap(updateViews, R.id.w_03_tv_address, w_03_tv_address);
		try { updateViews.setOnClickPendingIntent(R.id.w_03_tv_address, settings.get_city_onClick(c, preference, preference)); } catch (NullPointerException e) {}
		
		//weather
		if (WD == null || WD.getCondition() == null) {
			// With no data or no condition, the main icon becomes a refresh button, and the method
			// returns before any other weather field is set, so those fields stay null.
			updateViews.setImageViewResource(R.id.w_03_weather_icon, R.drawable.bt_refresh);
			try { updateViews.setOnClickPendingIntent(R.id.w_03_weather_icon, settings.getPI(c, "updateweather", "updateweather")); } catch (NullPointerException e) {}
			return;
		}
		
		//weather icon
		wicon = WeatherDataManager.getIcon(c, WD.getIcon(), WD.isNight(), weatherBigIconHeight, WP.getTheme());
		// A null icon only skips icon placement, and the text items below are still drawn.
		if(wicon!=null) {
							
			// A percent above 100 counts as a large icon, so 150 is large while 100 or less stays
			// in the regular slot.
			boolean isWIconLarge = weatherBigIconHeightPercent > 100.0F ? true : false;
			
			//a large icon is drawn behind or in front of the widget, the regular slot gets a transparent placeholder
			if(isWIconLarge) {
				
				//checking where to draw big icon
				String iconLocation = settings.get_bigIconLocation(c, preference);
				// If the location matches neither constant, neither big slot is changed, but the
				// regular slot still gets the placeholder below.
				if(iconLocation.equals(Widgets.BEHIND_WIDGET)) {
					updateViews.setImageViewResource(R.id.w_03_weather_icon_front, R.drawable.no_image);
					AUI.setBitmap(updateViews, R.id.w_03_weather_icon_behind, wicon);
					try { updateViews.setOnClickPendingIntent(R.id.w_03_weather_icon_behind, onClickWeather); } catch (NullPointerException e ) {}
				} else if(iconLocation.equals(Widgets.IN_FRONT_OF_WIDGET)) {
					updateViews.setImageViewResource(R.id.w_03_weather_icon_behind, R.drawable.no_image);
					AUI.setBitmap(updateViews, R.id.w_03_weather_icon_front, wicon);
					try { updateViews.setOnClickPendingIntent(R.id.w_03_weather_icon_front, onClickWeather); } catch (NullPointerException e ) {}
				}
				
				// The placeholder is a square of the smaller of icon width and default size, so an
				// icon 300 px wide with a default of 200 gives 200.
				int size = wicon.getWidth() > weatherBigIconHeightDefault ? weatherBigIconHeightDefault : wicon.getWidth();
				Bitmap transparent = BitmapFactory.decodeResource(c.getResources(), R.drawable.no_image);
				transparent = 
						Bitmap.createScaledBitmap(transparent, size, size, true);
				AUI.setBitmap(updateViews, R.id.w_03_weather_icon, transparent);
				
			} else {
				// In the regular case both big slots are blanked, so a large icon from an earlier
				// draw does not stay visible.
				updateViews.setImageViewResource(R.id.w_03_weather_icon_behind, R.drawable.no_image);
				updateViews.setImageViewResource(R.id.w_03_weather_icon_front, R.drawable.no_image);
				AUI.setBitmap(updateViews, R.id.w_03_weather_icon, wicon);
			}
			// The regular slot gets the weather click action in both cases, including when it only
			// holds the placeholder.
			try { updateViews.setOnClickPendingIntent(R.id.w_03_weather_icon, onClickWeather); } catch (NullPointerException e) {}
		}

		//current temp
		w_03_tv_temp_current = ImageUtils.textUCToBitmap(c, WD.getTemp() + "°", 
				settings.get_weather_font(c, preference, new Font("Roboto-Medium.ttf", "assets")), tempHeight, colorWeather);
		// The temperature asks for the weather font again with a Medium default, so with no user
		// font it differs from fontWeather's Light default; with one set both match.
		AUI.setBitmap(updateViews, R.id.w_03_tv_temp_current, w_03_tv_temp_current);
		try { updateViews.setOnClickPendingIntent(R.id.w_03_tv_temp_current, onClickWeather); } catch (NullPointerException e) {}
		//current condition
		String condition = WD.getCondition();
		// Conditions longer than 11 characters are cut, so "Partly Cloudy" becomes "Partly
		// Clou..."; the null check above ensures condition is set.
		if(condition.length() > 11) {
			condition = condition.substring(0, 11) + "...";
		}
		w_03_tv_current_condition = ImageUtils.textUCToBitmap(c, condition, fontWeather, conditionHeight, colorWeather);
		AUI.setBitmap(updateViews, R.id.w_03_tv_current_condition, w_03_tv_current_condition);
		try { updateViews.setOnClickPendingIntent(R.id.w_03_tv_current_condition, onClickWeather); } catch (NullPointerException e) {}
		//current humidity
		w_03_tv_humidity_current = ImageUtils.textUCToBitmap(c, c.getResources().getString(R.string.humidity) + " " + WD.getHumidity(), fontWeather, humidityHeight, colorWeather);
		// Humidity and wind are shown as a localized label, a space, then the raw value from WD.
		AUI.setBitmap(updateViews, R.id.w_03_tv_humidity_current, w_03_tv_humidity_current);
		try { updateViews.setOnClickPendingIntent(R.id.w_03_tv_humidity_current, onClickWeather); } catch (NullPointerException e) {}
		//wind
		w_03_tv_wind_current = ImageUtils.textUCToBitmap(c, c.getResources().getString(R.string.wind) + " " +  WD.getWindspeed(), fontWeather, windHeight, colorWeather);
		AUI.setBitmap(updateViews, R.id.w_03_tv_wind_current, w_03_tv_wind_current);
		try { updateViews.setOnClickPendingIntent(R.id.w_03_tv_wind_current, onClickWeather); } catch (NullPointerException e) {}
		
		//with 2 forecast entries only the middle slot (day 3) is filled,
		//otherwise slots day 2..4 take forecast entries 1..3
		Forecast[] forecast = WD.getForecast();
		// forecast[0] is never drawn: two entries put forecast[1] in the middle slot, while three
		// or more fill slots 2 to 4 from indices 1 to 3, and one or zero entries draw no forecast.
		if(forecast.length == 2) {
			
			//day 3
			//day name
			w_03_tv_day3 = ImageUtils.textUCToBitmap(c, WeatherDataManager.shortDayName(forecast[1].getDay()).toUpperCase(), fontWeather, daysNamesHeight, colorWeather);
			AUI.setBitmap(updateViews, R.id.w_03_tv_day3, w_03_tv_day3);
			try { updateViews.setOnClickPendingIntent(R.id.w_03_tv_day3, onClickWeather); } catch (NullPointerException e) {}
			//temp max
			w_03_tv_temp_day3 = ImageUtils.textUCToBitmap(c, forecast[1].getTempHigh() + "°", fontWeather, daysTempMaxHeight, colorWeather);
			AUI.setBitmap(updateViews, R.id.w_03_tv_temp_day3, w_03_tv_temp_day3);
			try { updateViews.setOnClickPendingIntent(R.id.w_03_tv_temp_day3, onClickWeather); } catch (NullPointerException e) {}
			//temp min
			w_03_tv_tempMin_day3 = ImageUtils.textUCToBitmap(c, forecast[1].getTempLow() + "°", new Font("Roboto-Light.ttf", "assets"), daysTempMinHeight, light);
			AUI.setBitmap(updateViews, R.id.w_03_tv_tempMin_day3, w_03_tv_tempMin_day3);
			try { updateViews.setOnClickPendingIntent(R.id.w_03_tv_tempMin_day3, onClickWeather); } catch (NullPointerException e) {}
			//icon
			w_03_iv_image_day3 = WeatherDataManager.getIcon(c, forecast[1].getIcon(), false, daysWeatherIconHeight, WP.getTheme());
			AUI.setBitmap(updateViews, R.id.w_03_iv_image_day3, w_03_iv_image_day3);
			try { updateViews.setOnClickPendingIntent(R.id.w_03_iv_image_day3, onClickWeather); } catch (NullPointerException e) {}
		} else {
			// With exactly one entry this check passes but each inner length test fails, so no
			// forecast slot is drawn.
			if(forecast.length>0) {
				//day 2
				if(forecast.length>1) {
					//day name2
					w_03_tv_day2 = ImageUtils.textUCToBitmap(c, WeatherDataManager.shortDayName(forecast[1].getDay()).toUpperCase(), fontWeather, daysNamesHeight, colorWeather);
					// Slot 2 shows forecast[1], the same entry the two-entry branch puts in slot
					// 3.
					AUI.setBitmap(updateViews, R.id.w_03_tv_day2, w_03_tv_day2);
					try { updateViews.setOnClickPendingIntent(R.id.w_03_tv_day2, onClickWeather); } catch (NullPointerException e) {}
					//temp max2
					w_03_tv_temp_day2 = ImageUtils.textUCToBitmap(c, forecast[1].getTempHigh() + "°", fontWeather, daysTempMaxHeight, colorWeather);
					AUI.setBitmap(updateViews, R.id.w_03_tv_temp_day2, w_03_tv_temp_day2);
					try { updateViews.setOnClickPendingIntent(R.id.w_03_tv_temp_day2, onClickWeather); } catch (NullPointerException e) {}
					//temp min2
					w_03_tv_tempMin_day2 = ImageUtils.textUCToBitmap(c, forecast[1].getTempLow() + "°", new Font("Roboto-Light.ttf", "assets"), daysTempMinHeight, light);
					AUI.setBitmap(updateViews, R.id.w_03_tv_tempMin_day2, w_03_tv_tempMin_day2);
					try { updateViews.setOnClickPendingIntent(R.id.w_03_tv_tempMin_day2, onClickWeather); } catch (NullPointerException e) {}
					//image2
					w_03_iv_image_day2 = WeatherDataManager.getIcon(c, forecast[1].getIcon(), false, daysWeatherIconHeight, WP.getTheme());
					AUI.setBitmap(updateViews, R.id.w_03_iv_image_day2, w_03_iv_image_day2);
					try { updateViews.setOnClickPendingIntent(R.id.w_03_iv_image_day2, onClickWeather); } catch (NullPointerException e) {}
				}
				//day 3
				if(forecast.length>2) {
					//day name3
					w_03_tv_day3 = ImageUtils.textUCToBitmap(c, WeatherDataManager.shortDayName(forecast[2].getDay()).toUpperCase(), fontWeather, daysNamesHeight, colorWeather);
					// Slot 3 here shows forecast[2], and it is drawn only when there are at least
					// three entries.
					AUI.setBitmap(updateViews, R.id.w_03_tv_day3, w_03_tv_day3);
					try { updateViews.setOnClickPendingIntent(R.id.w_03_tv_day3, onClickWeather); } catch (NullPointerException e) {}
					//temp max3
					w_03_tv_temp_day3 = ImageUtils.textUCToBitmap(c, forecast[2].getTempHigh() + "°", fontWeather, daysTempMaxHeight, colorWeather);
					AUI.setBitmap(updateViews, R.id.w_03_tv_temp_day3, w_03_tv_temp_day3);
					try { updateViews.setOnClickPendingIntent(R.id.w_03_tv_temp_day3, onClickWeather); } catch (NullPointerException e) {}
					//temp min3
					w_03_tv_tempMin_day3 = ImageUtils.textUCToBitmap(c, forecast[2].getTempLow() + "°", new Font("Roboto-Light.ttf", "assets"), daysTempMinHeight, light);
					AUI.setBitmap(updateViews, R.id.w_03_tv_tempMin_day3, w_03_tv_tempMin_day3);
					try { updateViews.setOnClickPendingIntent(R.id.w_03_tv_tempMin_day3, onClickWeather); } catch (NullPointerException e) {}
					//image3
					w_03_iv_image_day3 = WeatherDataManager.getIcon(c, forecast[2].getIcon(), false, daysWeatherIconHeight, WP.getTheme());
					AUI.setBitmap(updateViews, R.id.w_03_iv_image_day3, w_03_iv_image_day3);
					try { updateViews.setOnClickPendingIntent(R.id.w_03_iv_image_day3, onClickWeather); } catch (NullPointerException e) {}
				}
				//day 4
				if(forecast.length>3) {
					//day name4
					w_03_tv_day4 = ImageUtils.textUCToBitmap(c, WeatherDataManager.shortDayName(forecast[3].getDay()).toUpperCase(), fontWeather, daysNamesHeight, colorWeather);
					// Slot 4 needs at least four entries, and any entries past index 3 are never
					// shown.
					AUI.setBitmap(updateViews, R.id.w_03_tv_day4, w_03_tv_day4);
					try { updateViews.setOnClickPendingIntent(R.id.w_03_tv_day4, onClickWeather); } catch (NullPointerException e) {}
					//temp max4
					w_03_tv_temp_day4 = ImageUtils.textUCToBitmap(c, forecast[3].getTempHigh() + "°", fontWeather, daysTempMaxHeight, colorWeather);
					AUI.setBitmap(updateViews, R.id.w_03_tv_temp_day4, w_03_tv_temp_day4);
					try { updateViews.setOnClickPendingIntent(R.id.w_03_tv_temp_day4, onClickWeather); } catch (NullPointerException e) {}
					//temp min4
					w_03_tv_tempMin_day4 = ImageUtils.textUCToBitmap(c, forecast[3].getTempLow() + "°", new Font("Roboto-Light.ttf", "assets"), daysTempMinHeight, light);
					AUI.setBitmap(updateViews, R.id.w_03_tv_tempMin_day4, w_03_tv_tempMin_day4);
					try { updateViews.setOnClickPendingIntent(R.id.w_03_tv_tempMin_day4, onClickWeather); } catch (NullPointerException e) {}
					//image4
					w_03_iv_image_day4 = WeatherDataManager.getIcon(c, forecast[3].getIcon(), false, daysWeatherIconHeight, WP.getTheme());
					AUI.setBitmap(updateViews, R.id.w_03_iv_image_day4, w_03_iv_image_day4);
					try { updateViews.setOnClickPendingIntent(R.id.w_03_iv_image_day4, onClickWeather); } catch (NullPointerException e) {}
				}
			}
		}
	}
}
