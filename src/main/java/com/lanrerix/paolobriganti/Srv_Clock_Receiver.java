/*
 * Starts Srv_Clock on every broadcast it receives, without checking the action.
 */
package com.lanrerix.paolobriganti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Srv_Clock_Receiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, Srv_Clock.class));
	}
}
