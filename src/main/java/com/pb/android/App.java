/*
 * Value holder for an installed app's display name, package name and launch activity. Callers use
 * it to build an explicit launch intent, look up the app's icon, check whether the app is
 * installed, or open its store page; the last two are passed to AppManager.
 */
package com.pb.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * A launchable app: its display name, package name and first (launch) activity.
 */
public class App {
	private final String name;
	private final String packageName;
	/**
	 * May be a full class name or one relative to the package, starting with ".".
	 */
	private final String firstActivity;

	public App(String name, String packageName, String firstActivity) {
		this.name = name;
		this.packageName = packageName;
		this.firstActivity = firstActivity;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getFirstActivity() {
		return firstActivity;
	}

	/**
	 * Explicit launcher intent for the first activity. A relative name such as ".Main" is taken
	 * inside the package.
	 */
	public Intent getIntent(Context c) {
		// With package "com.x", ".Main" becomes "com.x.Main"; a full class name is kept as it is.
		String activity = firstActivity.startsWith(".") ? packageName + firstActivity : firstActivity;
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setClassName(packageName, activity);
		// FLAG_ACTIVITY_NEW_TASK lets run start the app from a context that is not an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}

	/**
	 * The app's icon, or null when the package is not installed.
	 */
	public Drawable getIcon(Context c) {
		try {
			// The icon is looked up by package, so it is the application's icon even when the
			// launch activity has one of its own.
			return c.getPackageManager().getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public boolean isInstalled(Context c) {
		return AppManager.isAppInstalled(c, packageName);
	}

	public void run(Context c) {
		c.startActivity(getIntent(c));
	}

	public Intent getPlayStoreIntent() {
		return AppManager.getAppPlayStoreIntent(packageName);
	}
}
