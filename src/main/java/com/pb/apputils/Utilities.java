/*
 * Helpers that refresh weather and widgets, keep the clock service scheduled, and draw a
 * percentage square bitmap. checkUpdateWeatherReceiver starts a background thread only when the
 * weather is stale and the network is on, and that thread runs updateWeatherAndWidgets.
 */
package com.pb.apputils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Looper;

import com.pb.android.AUI;
import com.pb.location.LocationDataManager;
import com.pb.objects.WidgetsManager;
import com.pb.weather.WeatherDataManager;
import com.lanrerix.paolobriganti.Srv_Clock_Receiver;

public class Utilities {
	
	/**
	 * Synchronized on the class, so overlapping refreshes run one after another; the method
	 * returns true whether or not an update happened.
	 */
	public static synchronized boolean updateWeatherAndWidgets(final Context c) {
		boolean isUpdated = false;
		
		// Request a new location update
		if(AUI.isScreenOn(c)){
			LocationDataManager.requestSingleUpdate(c, LocationManager.NETWORK_PROVIDER);
			try {
				// Blocks for five seconds so the location request has time to arrive before the
				// weather fetch; an interrupt just ends the wait early.
				Thread.sleep(5000);
			} catch (InterruptedException e) { }   
			
			isUpdated = WeatherDataManager.update(c);
		}		

		if(isUpdated){
			WeatherDataManager.setLastWeatherUpdate(c);
			WidgetsManager.updateWidgets(c, WidgetsManager.ACTION_WEATHER_UPDATED);
		}
		
		return true;
	}
	
	public static void asyncUpdateWeatherAndWidgets(final Context c){
		new Thread(new Runnable() { @Override public void run() {
		    final Looper myLooper = Looper.myLooper();
		    // Looper.prepare gives the worker thread its own message queue, which Android handlers
		    // created on that thread need.
		    Looper.prepare();
		    updateWeatherAndWidgets(c);
		}}).start();
	}
	
	// CHECK IF SERVICE IS RUNNING, ELSE START
	public static void checkStartServices(Context c){
		// A failure of either check is enough to schedule the clock receiver alarm.
		if(!AUI.isServiceRunning(c, c.getPackageName(), "Srv_Clock") ||
				!AUI.isProcessRunning(c, c.getPackageName(), "Srv_Clock")){
			AUI.setOneTimeAlarm(c, 0, Srv_Clock_Receiver.class);
		}
	}
	

	// UPDATE IF WEATHER IS NOT UPDATED ... REQUEST UPDATES
	public static void checkUpdateWeatherReceiver(Context c){
		if(!WeatherDataManager.isWeatherUpdated(c)){
			if(AUI.isInternetOn(c)){
				Utilities.asyncUpdateWeatherAndWidgets(c);
			}
		}
	}
	
	public static Bitmap getSquarePercent(Context c, int value, int maxValue, int color, int textSize_dp){
		float density = c.getResources().getDisplayMetrics().density;
		int textSize = Math.round((textSize_dp*density));
		
		Bitmap image = Bitmap.createBitmap(textSize,
				textSize, Bitmap.Config.ARGB_8888);

		// maxValue must not be zero here. Worked case: value 30, maxValue 120 and 48 dp at density
		// 2 give a 96 px square, the label 25% and a green fill 24 px high along the bottom.
		int pertext = (value * 100 / maxValue);
		String text = pertext+"%";
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		int fillcolor = 0x00000000;
		if(value>maxValue)
			fillcolor = 0xffff0000;
		else if(value==maxValue)
			fillcolor = 0xff0000ff;
		else
			fillcolor = 0xff00ff00;
		
		paint.setColor(fillcolor);
		paint.setStyle(Paint.Style.FILL);

		// Clamped after the label is built, so the fill stops at the full square while the text
		// can still read above 100%.
		if(value>maxValue) value = maxValue;

		float fillHeight = (float) value / maxValue * textSize;
		int fillHeightPx = (int) fillHeight;

		Canvas canvas = new Canvas(image);
		canvas.drawRect(0, textSize-fillHeightPx, textSize, textSize, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		int strokeSize = 10;
		paint.setStrokeWidth(strokeSize);
		canvas.drawRect(0, textSize-1, textSize-1, 0, paint);

		// Text is a third of the side, centred horizontally by half its measured width, with its
		// baseline one and a half line heights from the top.
		paint.setTextSize(textSize/3);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setStrokeWidth(5);
		paint.setColor(color);

		int xPos = (int) (textSize/2-paint.measureText(text)/2);
		int yPos = (int) ((paint.descent() - paint.ascent())*1.5);

		canvas.drawText(text, xPos, yPos, paint);
		return image;
	}
	
	
	public static float getValueByPercent(float val, float percent){
		return ((val/100)*percent);
	}
	
}
