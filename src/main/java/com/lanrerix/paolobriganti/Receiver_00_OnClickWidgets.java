/*
 * Handles tap broadcasts from the widgets and picks the work by intent action. It can refresh the
 * weather with a short vibration and a toast, mark a widget enabled and redraw all widgets, or
 * speak the time, the date or the current weather condition aloud. Actions other than these five
 * do nothing.
 */
package com.lanrerix.paolobriganti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.Toast;

import com.pb.android.AUI;
import com.pb.apputils.Utilities;
import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;
import com.pb.utilities.CalendarManager;
import com.pb.weather.WeatherData;
import com.pb.weather.WeatherDataManager;
import com.pb.weather.WeatherPreferences;
import com.pb.weather.WeatherPreferencesManager;

import java.util.Calendar;

public class Receiver_00_OnClickWidgets extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		//Receiver for update weather
		if(intent.getAction().equals(WidgetsManager.BROADCAST_UPDATE_WEATHER)){

			//Vibrate
			long ms= 50;
			// Vibrates for 50 ms only when the device provides a vibrator service.
			if (context.getSystemService(Context.VIBRATOR_SERVICE) != null){
				Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(ms);          
			}
			Toast.makeText(context, R.string.weatherUpdateInProgress, Toast.LENGTH_LONG).show();
			Utilities.asyncUpdateWeatherAndWidgets(context);
			
		}
		//Receiver for enabling a widget
		else if(intent.getAction().equals(WidgetsManager.BROADCAST_SET_WIDGET_ENABLED)){	
			String widgetName=intent.getStringExtra("widget");
			Widgets settings=new Widgets(context);
			// Stores the enabled flag under the name from the "widget" extra, then the redraw
			// makes every widget pick it up.
			settings.set_enabled(context, widgetName, true);
			
			WidgetsManager.updateWidgets(context, WidgetsManager.ACTION_REDRAW_WIDGETS);
		}
		//Receiver for text to speach time
		else if(intent.getAction().equals(WidgetsManager.BROADCAST_TTS_TIME)){	
			Calendar cal=Calendar.getInstance();
				// At 9:05 the spoken text is speechHour, "9", and, "5", minutes. Numbers are not
				// zero-padded, and hours run 0 to 23.
				String text=context.getResources().getString(R.string.speechHour)+" "+
							cal.get(Calendar.HOUR_OF_DAY)+ " "+
							context.getResources().getString(R.string.and)+" "+
							cal.get(Calendar.MINUTE)+" "+
							context.getResources().getString(R.string.minutes);
				
				AUI.textToSpeach(context, text);
		}
		//Receiver for text to speach date
		else if(intent.getAction().equals(WidgetsManager.BROADCAST_TTS_DATE)){	
			Calendar cal=Calendar.getInstance();
			String day_name = CalendarManager.getCurrentDayName();
			String month_name = CalendarManager.getCurrentMonthName();
			String dayNumber=""+cal.get(Calendar.DAY_OF_MONTH);
			String year=""+cal.get(Calendar.YEAR);
			// The order is day name, day number, month name, year; a 7th is spoken as "7", with no
			// padding.
			String text=day_name+" "+dayNumber+" "+month_name+" "+year;			

			AUI.textToSpeach(context, text);
		}
		//Receiver for text to speach weather
		else if(intent.getAction().equals(WidgetsManager.BROADCAST_TTS_WEATHER)){	
			WeatherData WD;
			WeatherPreferences WP;
			WP=WeatherPreferencesManager.getPreferences(context);
				// Loads cached weather for the engine chosen in the weather preferences; nothing
				// is spoken when there is no data or no condition.
				WD = WeatherDataManager.loadWeatherData(context, WP.getEngine());
				if(WD!=null){
					if(WD.getCondition()!=null)
						AUI.textToSpeach(context, WD.getCondition());
				}
		}
    }
}
