/*
 * Draws a home-screen clock widget as images: the time, weekday, zero-padded day number, month,
 * year, a city name and, when weather data is loaded, a weather icon and temperature. Each text
 * goes through ImageUtils.textUCToBitmap with its own font, size and colour from the Widgets
 * settings read under the preference key, using the defaults given here when unset, and is placed
 * into one RemoteViews with an optional click intent. update and the three-argument draw both lead
 * into the five-argument draw, which checks screen, enabled state and license, then has
 * updateWeatherUI fill the same RemoteViews before sending it. The bitmap fields are written by
 * both draw methods and updateWeatherUI, then recycled and cleared after each send.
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

/**
 * Supplies WidgetProviderBase with this widget's name, settings key, default size and drawing; the
 * base class decides when these are called.
 */
public class Widget_03_ClockW41  extends WidgetProviderBase {
	
	/**
	 * Name passed to W.is_enabled and to both error screens, so it ties this provider to its
	 * enabled state.
	 */
	public static String widgetName = "Widget_03_ClockW41";
	/**
	 * Key handed to every Widgets getter below, so all of this widget's settings are read under
	 * this one name.
	 */
	public static String preference = "Set_03_ClockW41";
	private static boolean isWeatherUIStarted = false;
	
	/**
	 * Bitmaps of the current draw; draw and updateWeatherUI assign them and draw frees them after
	 * sending, so they hold nothing between updates.
	 */
	Bitmap	w41_03_clock, w41_03_day_name, w41_03_day_num, w41_03_month_name, w41_03_year, w41_03_address, 
			wicon, w41_03_temp, w41_03_tv_humidity_current, w41_03_tv_wind_current;
	
	//WidgetProvider
	@Override
    public void onEnabled(Context context) {
        // When the widget is enabled, the services and the weather update receiver are checked so
        // weather data can arrive.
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
		// Reports that this widget shows weather.
		return true;
	}
		
	@Override
	public float getDefaultWidth(Context context)  {
		// Default size comes from dimension resources, in dp.
		return getDimensionInDp(context, R.dimen.w41_03_minWidth);
	}
		
	@Override
	public float getDefaultHeight(Context context)  {
		return getDimensionInDp(context, R.dimen.w41_03_minHeight);
	}

	@Override
	public void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, Bundle bundle, Bundle options) {
		// appWidgetIds is not used; the draw works from the stored settings and pushes one
		// RemoteViews through sendUpdateToWidget.
		draw(context, getSettings(context), appWidgetManager, bundle, options);
	}
	
	@Override
	public void draw(Context context, Widgets W,  Bundle bundle) {
		// Without host options, null is passed on to the full draw.
		draw (context, W,  AppWidgetManager.getInstance(context), bundle, null);
	}
	
	@Override
	public void draw(Context context, Widgets W,  AppWidgetManager appWidgetManager, Bundle bundle, Bundle options) {
		// While the screen is off nothing is drawn or sent, so the widget keeps its last image.
		if (AUI.isScreenOn(context)) {
			if (W.is_enabled(context, widgetName)) {
				if (W.isLicenseAllowed(context)) {
				
					Calendar c = Calendar.getInstance();
					String day_name = CalendarManager.getCurrentDayName();
					String month_name = CalendarManager.getCurrentMonthName();
					String day = ""+c.get(Calendar.DAY_OF_MONTH);
					// Pads single-digit days: the 7th gives "07", the 15th stays "15".
					if (c.get(Calendar.DAY_OF_MONTH) < 10) 
						day =  "0"+c.get(Calendar.DAY_OF_MONTH);
					String year = ""+c.get(Calendar.YEAR);

					try {
						
						// These heights are only fallback text sizes, used when the user has set
						// no size for the clock or the date parts.
						float clockHeight = getDimensionInDp(context, R.dimen.w41_03_height_clock);
						float dateHeight = getDimensionInDp(context, R.dimen.w41_03_height_date);
						
						// The pattern comes from settings with "kk:mm" as fallback, so 9:05 in the
						// morning reads "09:05".
						String clockStr = DateFormat.format(W.get_digitalClock_format(context, preference, "kk:mm"), System.currentTimeMillis()).toString();
					
					    // A fresh RemoteViews is built on each draw; every setter below adds to it
					    // and it is sent once at the end.
					    RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.w_03_clockw41);
					    
					    //BACKGROUND COLOR
					    view.setInt(R.id.w41_03_ll, "setBackgroundColor", W.get_background_color(context, preference, Color.TRANSPARENT));
					    
						//CLOCK
					    w41_03_clock = ImageUtils.textUCToBitmap(context, clockStr.toUpperCase(), W.get_digitalClock_font(context, preference, new Font("nexus","special")), W.get_digitalClock_size(context, preference, clockHeight), W.get_digitalClock_color(context, preference, Color.WHITE));
						// The clock text is upper-cased before drawing, which matters for patterns
						// that produce letters.
						AUI.setBitmap(view, R.id.w41_03_clock, w41_03_clock);
						try {
							// A NullPointerException from building or attaching the click intent
							// is swallowed, so the element stays drawn with no click action; the
							// same holds for each element below.
							view.setOnClickPendingIntent(R.id.w41_03_clock, W.get_digitalClock_onClick(context, preference, preference));
						} catch(NullPointerException ignored) {
						}
						
						//DAY OF WEEK
						w41_03_day_name = ImageUtils.textUCToBitmap(context, day_name.toUpperCase(), W.get_dayName_font(context, preference, new Font("Roboto-Light.ttf", "assets")), W.get_dayName_size(context, preference, dateHeight), W.get_dayName_color(context, preference, Color.WHITE));
						AUI.setBitmap(view, R.id.w41_03_day_name, w41_03_day_name);
						try {
							view.setOnClickPendingIntent(R.id.w41_03_day_name, W.get_dayName_onClick(context, preference, preference));
						} catch(NullPointerException ignored) {
						}
						
						
						//DAY
						w41_03_day_num =  ImageUtils.textUCToBitmap(context, day.toUpperCase(), W.get_dayNumber_font(context, preference, new Font("Roboto-Medium.ttf", "assets")), W.get_dayNumber_size(context, preference, dateHeight), W.get_dayNumber_color(context, preference, Color.WHITE));
						AUI.setBitmap(view, R.id.w41_03_day_num, w41_03_day_num);
						try {
							view.setOnClickPendingIntent(R.id.w41_03_day_num, W.get_dayNumber_onClick(context, preference, preference));
						} catch(NullPointerException ignored) {
						}
																		
						//MONTH
						w41_03_month_name = ImageUtils.textUCToBitmap(context, month_name.toUpperCase(), W.get_monthName_font(context, preference, new Font("Roboto-LightItalic.ttf", "assets")), W.get_monthName_size(context, preference, dateHeight), W.get_monthName_color(context, preference, Color.WHITE));
						AUI.setBitmap(view, R.id.w41_03_month_name, w41_03_month_name);
						try {
							view.setOnClickPendingIntent(R.id.w41_03_month_name, W.get_monthName_onClick(context, preference, preference));
						} catch(NullPointerException ignored) {
						}
						
						//YEAR
						w41_03_year = ImageUtils.textUCToBitmap(context, year.toUpperCase(), W.get_year_font(context, preference, new Font("Roboto-LightItalic.ttf", "assets")), W.get_year_size(context, preference, dateHeight), W.get_year_color(context, preference, Color.WHITE));
						AUI.setBitmap(view, R.id.w41_03_year, w41_03_year);
						try {
							view.setOnClickPendingIntent(R.id.w41_03_year, W.get_year_onClick(context, preference, preference));
						} catch(NullPointerException ignored) {
						}

						//WEATHER UI
						updateWeatherUI(context, W, view);
					
						// Sent only after every element is set; an OutOfMemoryError before this
						// line means no update is sent.
						sendUpdateToWidget(context, appWidgetManager, view);
					
						// The recycles stop at the first null field, through the caught
						// NullPointerException, and the bitmaps after it are left to the garbage
						// collector; every field is then cleared. The humidity field is never
						// drawn here, so the recycles always stop there.
						try {
				        	w41_03_clock.recycle();
				        	w41_03_day_name.recycle();
				        	w41_03_day_num.recycle();
				        	w41_03_month_name.recycle();
				        	w41_03_year.recycle();
				        	
				        	w41_03_address.recycle();
				        	wicon.recycle();
				        	w41_03_temp.recycle();
				        	w41_03_tv_humidity_current.recycle();
				        	w41_03_tv_wind_current.recycle();
			        	} catch(NullPointerException ignored) {
			        	}
				        	
			        	w41_03_clock = null;
			        	w41_03_day_name = null;
			        	w41_03_day_num = null;
			        	w41_03_month_name = null;
			        	w41_03_year = null;
			        	
			        	w41_03_address = null;
			        	wicon = null;
			        	w41_03_temp = null;
			        	w41_03_tv_humidity_current = null;
			        	w41_03_tv_wind_current = null;
				    		
				      } catch (java.lang.OutOfMemoryError e) {
				    	  // On running out of memory the widget is left as it was and a long toast
				    	  // names this widget and the error.
				    	  AUI aui=new AUI(context);
					      aui.toastLong(context.getResources().getString(R.string.widget_now_clockw41)+": "+context.getResources().getString(R.string.outOfMemory));
				      }
				      
				    
				} else { 
		    		// Shown when the license check fails; nothing of the clock is drawn.
		    		WidgetsManager.showWidgetsLicenseError(context, appWidgetManager, this.getClass(), widgetName, R.layout.w_error_vertical);
		    	}
			} else {
		    		// Shown when the widget is not enabled for this name.
		    		WidgetsManager.showWidgetsError(context, appWidgetManager, this.getClass(), widgetName, R.layout.w_error_vertical);
		    }
		}//if screen on
	}//end draw


	
	 /**
	  * Fills the city, weather icon and temperature into the given view without sending it; draw
	  * sends it and frees the bitmaps stored in the fields here.
	  */
	 public void updateWeatherUI(Context context, Widgets W, RemoteViews view) {
			WeatherPreferences WP = WeatherPreferencesManager.getPreferences(context);
			// Uses the current location or the saved one, as the weather preferences say.
			LocationData LD = WeatherDataManager.getLocationData (context, WP.isCurrentLocation(), false);
			// May be null when no weather has been loaded; the check below then shows a refresh
			// button instead.
			WeatherData WD = WeatherDataManager.loadWeatherData (context, WP.getEngine());
			
			float weatherBigIconHeightPercent = W.get_weatherBigIcon_percent(context, preference);
			// Read in pixels, unlike the dp sizes, because it sets the icon bitmap's pixel height.
			float weatherBigIconHeightDefault = context.getResources().getDimensionPixelSize(R.dimen.w41_03_height_weatherBigIcon);
			int weatherBigIconHeight =(int) Utilities.getValueByPercent (weatherBigIconHeightDefault, weatherBigIconHeightPercent);
						
			float weather_percent = W.get_weather_percent(context, preference);
			float addressHeight = getDimensionInDp(context, R.dimen.w41_03_height_address);
			// The temperature text size is this scaled dimension itself, with no separate size
			// setting.
			float weatherInfoHeight = Utilities.getValueByPercent(getDimensionInDp(context, R.dimen.w41_03_height_weatherInfo), weather_percent);

			int colorWeather = W.get_weather_color(context, preference, Color.WHITE);
			
			//ON CLICK
			PendingIntent onClickWeather = W.get_weather_onClick(context, preference, preference);
			
			// Fallback text when no city name is known; the best name is looked up again to use
			// it.
			String addressStr = context.getResources().getString(R.string.noGetInfo);
			if ( JavaUtils.isNotEmpty(WeatherDataManager.getBestCityName(LD, WD)) )
				addressStr = WeatherDataManager.getBestCityName(LD, WD);
			
			//LOCATION
			w41_03_address = ImageUtils.textUCToBitmap(context, addressStr.toUpperCase(), W.get_city_font(context, preference, new Font("Roboto-LightItalic.ttf", "assets")), W.get_city_size(context, preference, addressHeight), W.get_city_color(context, preference, Color.WHITE));
			
			AUI.setBitmap(view, R.id.w41_03_address, w41_03_address);
			try {
				view.setOnClickPendingIntent(R.id.w41_03_address, W.get_city_onClick(context, preference, preference));
			} catch(NullPointerException ignored) {
			}
			
			// Icon and temperature are drawn only when data and a condition both exist.
			if (WD!=null && WD.getCondition() != null) {
				
				//WEATHER ICON
				wicon = WeatherDataManager.getIcon(context, WD.getIcon(), WD.isNight(), weatherBigIconHeight, WP.getTheme());
		    	if (wicon != null) {
		    		boolean isWIconLarge = false;
		    		// A percent above 100 counts as large: 100 draws normally, 120 uses an overlay
		    		// layer.
		    		if (weatherBigIconHeightPercent >100) isWIconLarge = true;
	    			if (isWIconLarge) {
		    			//BEHIND WIDGET
		    			String iconLocation = W.get_bigIconLocation(context, preference);
		    			// Each overlay layer is cleared to no_image when the other is used; a
		    			// location matching neither constant leaves both layers untouched.
		    			if (iconLocation.equals(Widgets.BEHIND_WIDGET)) {
		    				view.setImageViewResource(R.id.w41_03_weather_icon_front, R.drawable.no_image);
		    				AUI.setBitmap(view, R.id.w41_03_weather_icon_behind, wicon);
		    				try {
								view.setOnClickPendingIntent(R.id.w41_03_weather_icon_behind, onClickWeather);
							} catch(NullPointerException ignored) {
							}
			    		} else if (iconLocation.equals(Widgets.IN_FRONT_OF_WIDGET)) { // INFRONT WIDGET
			    			view.setImageViewResource(R.id.w41_03_weather_icon_behind, R.drawable.no_image);
			    			AUI.setBitmap(view, R.id.w41_03_weather_icon_front, wicon);
			    			try {
		    					view.setOnClickPendingIntent(R.id.w41_03_weather_icon_front, onClickWeather);
		    				} catch(NullPointerException ignored) {
		    				}
			    		}
		    			
		    			// transparent placeholder no wider than the default icon size
		    			Bitmap w41_03_weather_icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_image);
						// The placeholder is square, with side the smaller of the icon width and
						// the default size: a 180 px icon with a 120 px default gives 120, a 90 px
						// icon gives 90.
						int widthW41_icon_max = context.getResources().getDimensionPixelSize(R.dimen.w41_03_height_weatherBigIcon);
						if (wicon.getWidth() <= widthW41_icon_max) widthW41_icon_max = wicon.getWidth();
						w41_03_weather_icon = Bitmap.createScaledBitmap(w41_03_weather_icon, widthW41_icon_max, widthW41_icon_max, true);
	    				// This placeholder takes the icon's normal slot, so the layout keeps room
	    				// for it while the large icon sits behind or in front.
	    				AUI.setBitmap(view, R.id.w41_03_weather_icon, w41_03_weather_icon);
	    				
	    			} else { 
	    				// Both overlay layers are cleared so a large icon from an earlier draw
	    				// does not remain beside the normal one.
	    				view.setImageViewResource(R.id.w41_03_weather_icon_behind, R.drawable.no_image);
	    				view.setImageViewResource(R.id.w41_03_weather_icon_front, R.drawable.no_image);
	    				AUI.setBitmap(view, R.id.w41_03_weather_icon, wicon);
	    			}
	    			
	    			try {
		    			// The normal slot gets the weather click in both the large and normal
		    			// cases.
		    			view.setOnClickPendingIntent(R.id.w41_03_weather_icon, onClickWeather);
		    		} catch(NullPointerException ignored) {
		    		}
			    }//end wicon!=null
		    	
				//WEATHER INFO
				w41_03_temp =  ImageUtils.textUCToBitmap(context, WD.getTemp()+"°", W.get_weather_font(context, preference, new Font("Roboto-Medium.ttf", "assets")), weatherInfoHeight, colorWeather);
				AUI.setBitmap(view, R.id.w41_03_temp, w41_03_temp);
				try {
	    			view.setOnClickPendingIntent(R.id.w41_03_temp, onClickWeather);
	    		} catch(NullPointerException ignored) {
	    		}
		    	
			} else { // DOWNLOAD OF WEATHER
	    		// With no data, the icon slot becomes a refresh button whose click sends the
	    		// "updateweather" intent.
	    		view.setImageViewResource(R.id.w41_03_weather_icon, R.drawable.bt_refresh);
	    		try {
	    			view.setOnClickPendingIntent(R.id.w41_03_weather_icon, W.getPI(context, "updateweather", "updateweather"));
	    		} catch(NullPointerException ignored) {
	    		}
		    }//WEATHER DATA
	    	
	    }//end update weather
	

}
