/*
 * Collection of small helpers over Android system services. Most methods are static and take the
 * Context they need; only toastLong uses the instance's own context. Among them are pixel and dp
 * conversion, checks of power, network and location state, lookups of running services and
 * processes, intents for the calendar and clock apps, widget broadcasts, one-shot alarms, dialogs,
 * copying assets to external storage, and speaking text aloud.
 */
package com.pb.android;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrerix.paolobriganti.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;

/**
 * Android helpers: device state, units, widget broadcasts, dialogs, toasts and speech.
 */
public class AUI {
	/**
	 * Used only by the instance method toastLong; the static helpers ignore it.
	 */
	private final Context c;

	public AUI(Context c) {
		this.c = c;
	}

	public void toastLong(String text) {
		Toast.makeText(c, text, Toast.LENGTH_LONG).show();
	}

	// e.g. 100 dp at a density of 2.0 gives 200 px
	public static int dpToPx(Context c, int dp) {
		// Math.round rounds to the nearest pixel, so 1 dp at density 0.75 gives 1 px, not 0.
		return Math.round(dp * c.getResources().getDisplayMetrics().density);
	}

	// e.g. 200 px at a density of 2.0 gives 100 dp
	public static float pxToDp(Context c, int px) {
		// No rounding is done, so the result can be fractional: 3 px at density 2.0 gives 1.5 dp.
		return px / c.getResources().getDisplayMetrics().density;
	}

	public static void setBitmap(RemoteViews rv, int viewId, Bitmap bmp) {
		rv.setImageViewBitmap(viewId, bmp);
	}

	public static boolean isScreenOn(Context c) {
		PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
		// isInteractive exists from API 20. Older versions fall back to isScreenOn.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? pm.isInteractive() : pm.isScreenOn());
	}

	// True when the active network is connected
	public static boolean isInternetOn(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, so null is checked
		// before isConnected is called.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/**
	 * Home-screen cells a widget side of sizeDp takes, by the launcher rule (dp + 30) / 70: 110 dp
	 * gives 2, 250 dp gives 4. Never less than 1, as callers divide by it.
	 */
	public static int getWidgetCellsBySize(int sizeDp) {
		// Without the max, a side under 40 dp would give 0; for example, 30 dp gives (30 + 30) /
		// 70 = 0, which becomes 1.
		return Math.max(1, (sizeDp + 30) / 70);
	}

	public static int get_OS_SDK_Version() {
		return Build.VERSION.SDK_INT;
	}

	// One of the Configuration.ORIENTATION_* values
	public static int getScreenOrientation(Context c) {
		return c.getResources().getConfiguration().orientation;
	}

	// Opens the calendar app at the current time
	public static Intent getCurrentCalendarAppIntent() {
		// The last path segment is the current time in epoch milliseconds, which the calendar app
		// uses as the moment to show.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.calendar/time/" + System.currentTimeMillis()));
	}

	/**
	 * The installed clock app, the one that shows the alarms, as App(name, package, activity).
	 * Null when there is none.
	 */
	public static App clockApplication(Context c) {
		PackageManager pm = c.getPackageManager();
		List<ResolveInfo> alarms = pm.queryIntentActivities(new Intent(AlarmClock.ACTION_SHOW_ALARMS), 0);
		if (alarms.isEmpty()) {
			return null;
		}
		// When several apps handle ACTION_SHOW_ALARMS, the first entry in PackageManager's order
		// is taken.
		ResolveInfo ri = alarms.get(0);
		// The name is the application's label, not the activity's label, while the class name is
		// the activity's.
		return new App(ri.activityInfo.applicationInfo.loadLabel(pm).toString(), ri.activityInfo.packageName, ri.activityInfo.name);
	}

	// Night is local time before 06:00 or from 18:00 on
	public static boolean isNight() {
		// HOUR_OF_DAY runs from 0 to 23 in the default time zone: 5 counts as night, 6 and 17 as
		// day, and 18 as night.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour < 6 || hour >= 18;
	}

	/**
	 * Sends providerClass a broadcast with the extras, its widget ids under idsExtraKey and
	 * widgetName under nameExtraKey.
	 */
	public static void updateWidget(Context c, Class<?> providerClass, String idsExtraKey, String nameExtraKey, String widgetName, Bundle extras) {
		// Ids of every placed instance of the provider; with none, the array is empty and the
		// broadcast is still sent.
		int[] ids = AppWidgetManager.getInstance(c).getAppWidgetIds(new ComponentName(c, providerClass));
		Intent i = new Intent(c, providerClass);
		// The extras are copied first, so the ids and name keys below override any same-named key
		// inside extras.
		i.putExtras(extras);
		i.putExtra(idsExtraKey, ids);
		i.putExtra(nameExtraKey, widgetName);
		c.sendBroadcast(i);
	}

	// serviceName may be the short ("Srv_Clock") or the full class name
	public static boolean isServiceRunning(Context c, String packageName, String serviceName) {
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo si : am.getRunningServices(Integer.MAX_VALUE)) {
			String cls = si.service.getClassName();
			if (si.service.getPackageName().equals(packageName)
					&& (cls.equals(serviceName) || cls.endsWith("." + serviceName))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True if a process that runs the package's component processName is alive: the package's
	 * own process (where a service without android:process runs), or its private process
	 * "<package>:<processName>".
	 */
	public static boolean isProcessRunning(Context c, String packageName, String processName) {
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null; in that case no process counts as running.
		if (processes == null) return false;
		for (ActivityManager.RunningAppProcessInfo pi : processes) {
			// For package "com.x" and processName "srv", a process named either "com.x" or
			// "com.x:srv" matches.
			if (pi.processName.equals(packageName) || pi.processName.equals(packageName + ":" + processName)) {
				return true;
			}
		}
		return false;
	}

	// A one-shot alarm that broadcasts to receiverClass delay ms from now
	public static void setOneTimeAlarm(Context c, int delay, Class<?> receiverClass) {
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		// A fixed request code of 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent for the
		// same receiver, so a new call replaces the pending alarm instead of adding a second one.
		PendingIntent pi = PendingIntent.getBroadcast(c, 0, new Intent(c, receiverClass), PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC does not wake the device; if the device is asleep, the alarm is delivered when it
		// next wakes. The delay is an int of milliseconds, so it can be at most about 24.8 days.
		am.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pi);
	}

	public static void setTypefaceToTextView(Context c, TextView tv, String assetFontFile) {
		// createFromAsset throws a RuntimeException for a missing asset, and it is not caught
		// here.
		tv.setTypeface(Typeface.createFromAsset(c.getAssets(), assetFontFile));
	}

	// A dialog with the message and one OK button; the title may be null
	public static void oneButtonDialog(Context c, String title, String message) {
		// A null click listener means the OK button only dismisses the dialog.
		new AlertDialog.Builder(c).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * True if GPS or network location is on. Otherwise shows a dialog that offers the location
	 * settings, and returns false.
	 */
	public static boolean isLocationManagerEnabledDialog(final Context c) {
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		// Either provider being enabled is enough; the passive provider is not checked.
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return true;
		}
		// AlertDialog needs an activity context here; an application context cannot show the
		// dialog.
		new AlertDialog.Builder(c).setTitle(R.string.noLocationServices)
				.setMessage(R.string.noLocationServicesMessage)
				.setPositiveButton(R.string.locationSettings, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						c.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(R.string.cancel, null).show();
		return false;
	}

	/**
	 * Copies the asset to external storage + destDir + assetFileName, creating the folder. A
	 * failure leaves the file missing, which the caller checks.
	 */
	public static void copyAssetsToSdCard(Context c, String assetFileName, String destDir) {
		// The path is joined by plain string concatenation, so destDir needs a leading separator:
		// "/Fonts" gives <storage>/Fonts. mkdirs does nothing when the folder already exists.
		File dir = new File(Environment.getExternalStorageDirectory() + destDir);
		dir.mkdirs();
		try (InputStream in = c.getAssets().open(assetFileName);
				OutputStream out = new FileOutputStream(new File(dir, assetFileName))) {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the asset, which stops the loop. Each pass copies at
			// most 8 KB.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {}
	}

	// Speaks the text once the speech engine is ready
	public static void textToSpeach(Context c, final String text) {
		// A one-element array lets the listener refer to the engine while it is still being
		// constructed; a plain local variable could not be used inside its own initializer.
		final TextToSpeech[] tts = new TextToSpeech[1];
		// The application context is used so the engine does not hold on to an activity.
		tts[0] = new TextToSpeech(c.getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					// QUEUE_FLUSH drops anything the engine has already queued and speaks this
					// text at once.
					tts[0].speak(text, TextToSpeech.QUEUE_FLUSH, null);
				}
			}
		});
	}
}
