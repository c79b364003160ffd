/*
 * Refreshes weather and widgets when a broadcast arrives while the internet is reachable and the
 * stored weather is out of date. sendInternetStatus separately broadcasts one of two actions that
 * report connectivity.
 */
package com.lanrerix.paolobriganti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pb.android.AUI;
import com.pb.apputils.Utilities;
import com.pb.weather.WeatherDataManager;

public class Receiver_InternetStatusChange extends BroadcastReceiver{
	
	// globals for app
	public static final String BROADCAST_INTERNET_OFF = "com.settings.paolobriganti.INTERNET_OFF";
	public static final String BROADCAST_INTERNET_ON = "com.settings.paolobriganti.INTERNET_ON";

    @Override
    public void onReceive(Context context, Intent intent) {
    	// Both checks must pass; with no connection, or with weather already current, nothing
    	// happens.
    	if(AUI.isInternetOn(context))
			if(!WeatherDataManager.isWeatherUpdated(context))
				Utilities.asyncUpdateWeatherAndWidgets(context);
    }
    
    public void sendInternetStatus(Context c , boolean status)
    {
            if(status) 
            {
                Intent intent = new Intent(BROADCAST_INTERNET_ON);
                c.sendBroadcast(intent);

            }else
            {
                Intent intent = new Intent(BROADCAST_INTERNET_OFF);
                c.sendBroadcast(intent);
            } 
    }
}
