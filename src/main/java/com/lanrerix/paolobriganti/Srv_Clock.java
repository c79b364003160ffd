/*
 * A started service that listens for minute ticks, time and time zone changes, and screen-on. Each
 * event is handled on the handler made in onStartCommand. While the screen is on, or when it has
 * just turned on, it refreshes the widgets. When the weather is stale and the internet is
 * reachable, it also starts an async weather update. START_STICKY asks the system to restart the
 * service after it is killed.
 */
package com.lanrerix.paolobriganti;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.pb.android.AUI;
import com.pb.apputils.Utilities;
import com.pb.objects.WidgetsManager;
import com.pb.weather.WeatherDataManager;

public class Srv_Clock extends Service{
	private Handler handler;
	
	WeatherDataManager WU = new WeatherDataManager();
	Location location = new Location("");
	String address = "";
	String updateTime;
	PowerManager pm;

	@Override
	 public int onStartCommand(Intent intent, int flags, int startId) {
		// Created on the thread that runs onStartCommand, so every event below is handled there.
		handler = new Handler();
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		
		IntentFilter IF = new IntentFilter();
	    // Minute ticks are delivered only to receivers registered at run time, not to ones
	    // declared in the manifest.
	    IF.addAction(Intent.ACTION_TIME_TICK);
	    IF.addAction(Intent.ACTION_TIMEZONE_CHANGED);
	    IF.addAction(Intent.ACTION_TIME_CHANGED);
	    IF.addAction(Intent.ACTION_SCREEN_ON);
	    registerReceiver(receiver, IF);
	    
	    return START_STICKY;
	}
	
	@Override
    public void onDestroy() {
	    try {
	        // The exception is ignored when the receiver was never registered.
	        unregisterReceiver(receiver);
	    } catch (IllegalArgumentException e) {}
    }
	
	public boolean isScreenOn(){
		// isInteractive replaces isScreenOn from API 20 on.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? pm.isInteractive() : pm.isScreenOn());
	}
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(final Context context, final Intent intent){
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Ticks that arrive while the screen is off are dropped; screen-on always
					// passes, so widgets catch up when the user looks.
					if(isScreenOn() || intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
						WidgetsManager.updateWidgets(context, intent.getAction());
	        			//If the weather isn't up to date and the internet connection is on
						if(!WeatherDataManager.isWeatherUpdated(context) && AUI.isInternetOn(context)){
							Utilities.asyncUpdateWeatherAndWidgets(context);
						}
					}
				}
			});
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
