/*
 * Starts the shared weather and widget refresh on any broadcast it receives, without reading the
 * intent.
 */
package com.lanrerix.paolobriganti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pb.apputils.Utilities;

public class Receiver_UpdateWeather extends BroadcastReceiver {
	@Override
	public void onReceive(Context c, Intent intent) {
        Utilities.asyncUpdateWeatherAndWidgets(c);
    }
}
