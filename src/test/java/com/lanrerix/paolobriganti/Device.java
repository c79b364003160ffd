/*
 * Sets up the simulated device that the Robolectric tests and the start run share. It registers
 * the calendar provider and the web services, sets a last known location, installs launcher apps,
 * places and removes home-screen widgets, and drives lists and dialogs. Every helper works on the
 * one application from context(), so one helper sees what another set up within a test: installed
 * packages, widgets, location and the main looper. Work the app does on its own threads posts back
 * to the main looper, so waitFor and redrawSent poll by idling that looper until their condition
 * holds.
 */
package com.lanrerix.paolobriganti;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.pb.objects.WidgetsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.CalendarProvider;
import stubs.WebServices;

/**
 * The device's part, shared by the start and the tests: the outside services, the location, the
 * home screen placing widgets, and waiting for the app's own threads.
 */
public class Device {

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The stand-in web server and the calendar provider stand-in */
	public static void services() {
		WebServices.start(80);
		// Registers CalendarProvider under the "com.android.calendar" authority, so services()
		// must run before addEvent inserts into it.
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
	}

	public static void addEvent(String title, long start, long end) {
		ContentValues event = new ContentValues();
		event.put("title", title);
		event.put("dtstart", start);
		event.put("dtend", end);
		// The row goes in through the content resolver with only title, dtstart and dtend set, the
		// times in milliseconds as given.
		context().getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), event);
	}

	/** The device's last known network fix */
	public static void locateAt(double latitude, double longitude) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		// The fix carries the moment it was set rather than a zero time.
		l.setTime(System.currentTimeMillis());
		// Only the network provider's last known location is set.
		shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
	}

	/** Installs an app with one activity, labelled, that answers the given intent filter */
	public static void installApp(String pkg, String activity, String label, IntentFilter filter) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		ActivityInfo ai = new ActivityInfo();
		ai.name = activity;
		ai.packageName = pkg;
		// The activity shares the package's ApplicationInfo and label, so the app and its activity
		// show the same name.
		ai.applicationInfo = pi.applicationInfo;
		ai.nonLocalizedLabel = label;
		ShadowPackageManager pm = shadowOf(context().getPackageManager());
		pm.installPackage(pi);
		pm.addOrUpdateActivity(ai);
		pm.addIntentFilterForActivity(new ComponentName(pkg, activity), filter);
	}

	/** An intent filter of a launcher's app list */
	public static IntentFilter launcher() {
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		return f;
	}

	/**
	 * The home screen places a widget: the provider is enabled when this is its first widget, then
	 * updated; returns its id. Robolectric's createWidget enables only the first widget of a test.
	 */
	public static int placeWidget(Class<? extends AppWidgetProvider> provider, int layout) {
		Context c = context();
		// first is true when the host holds no widget of this provider yet: the first of two calls
		// with the same class sees length 0, the second sees 1.
		boolean first = AppWidgetManager.getInstance(c).getAppWidgetIds(new ComponentName(c, provider)).length == 0;
		// The enable broadcast is sent only when the shadow's static isWidgetsEnabled field, read
		// by reflection, is true; idling runs the provider's enable work before the widget is
		// created.
		if (first && ReflectionHelpers.<Boolean>getStaticField(ShadowAppWidgetManager.class, "isWidgetsEnabled")) {
			c.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(new ComponentName(c, provider)));
			ShadowLooper.idleMainLooper();
		}
		int id = shadowOf(AppWidgetManager.getInstance(c)).createWidget(provider, layout);
		// Idling lets whatever the provider's update posted to the main looper run before the id
		// is returned.
		ShadowLooper.idleMainLooper();
		return id;
	}

	/** The home screen removes a widget: it goes from the host, and its provider is told */
	public static void removeWidget(int id) {
		Context c = context();
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(c));
		// The provider is looked up before its entry leaves widgetInfos, since that map is what
		// the lookup reads.
		AppWidgetProvider provider = host.getAppWidgetProviderFor(id);
		ReflectionHelpers.<Map<Integer, ?>>getField(host, "widgetInfos").remove(id);
		// The deleted intent goes straight to the provider object, with the id as its extra.
		provider.onReceive(c, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		ShadowLooper.idleMainLooper();
	}

	/** The system starts the service the app asked for */
	@SuppressWarnings("unchecked")
	public static Service startRequestedService() throws ClassNotFoundException {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The service class is loaded by the name in the intent's component, so the app's start
		// intent must be explicit.
		Class<? extends Service> service = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
		// The service is created and sent one start command with flags 0 and start id 1; the
		// running service is returned.
		return Robolectric.buildService(service, i).create().startCommand(0, 1).get();
	}

	/** What the home screen shows for a widget */
	public static View widgetView(int id) {
		return shadowOf(AppWidgetManager.getInstance(context())).getViewFor(id);
	}

	/** The user taps a row of a list */
	public static void clickRow(ListView list, int position) {
		// The adapter builds the row view, which is passed as the clicked view, with the position
		// also used as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The user presses a button of a dialog (AlertDialog.BUTTON_POSITIVE, ...) */
	public static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits until the app has asked a provider to redraw its widgets (broadcast with REDRAW_WIDGETS) */
	public static boolean redrawSent(Class<? extends AppWidgetProvider> provider) {
		// The broadcast list is copied on each check so the stream reads a snapshot; a match needs
		// an explicit component naming the provider class and REDRAW_WIDGETS in EXTRA_ACTION.
		return waitFor(() -> new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).stream()
				.anyMatch(i -> i.getComponent() != null && provider.getName().equals(i.getComponent().getClassName())
						&& WidgetsManager.ACTION_REDRAW_WIDGETS.equals(i.getStringExtra(WidgetsManager.EXTRA_ACTION))));
	}

	/** Runs the main looper until the condition holds (the app's threads post to it), at most 15 s */
	public static boolean waitFor(BooleanSupplier condition) {
		// 300 rounds with a 50 ms sleep give the 15 s limit; each round idles the looper before
		// testing, so posted work runs first, and an interrupt ends the wait with false.
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}
}
