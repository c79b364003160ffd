package com.pb.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrerix.paolobriganti.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Installed apps and store links.
 */
public class AppManager {

	public static boolean isAppInstalled(Context c, String packageName) {
		try {
			// Flags 0 ask for no extra package data; the call only tests whether the package
			// exists and throws NameNotFoundException when it does not.
			c.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// Store page of one app
	public static Intent getAppPlayStoreIntent(String packageName) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
	}

	// Store listing of one developer, the name URL-encoded ("Jane Doe" gives pub:Jane%20Doe)
	public static Intent getAppPlayStoreIntentByDeveloper(String developer) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + Uri.encode(developer)));
	}

	// Store search, the query URL-encoded
	public static Intent getSearchOnPlayStoreIntent(String query) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(query)));
	}

	/**
	 * Every activity shown in the launcher, as App(label, package, activity class), sorted by name
	 * ignoring case.
	 */
	public static ArrayList<App> getAppsArray(Context c) {
		PackageManager pm = c.getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		ArrayList<App> apps = new ArrayList<App>();
		// One App is made per launcher activity, so a package with two launcher activities appears
		// twice.
		for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
			apps.add(new App(ri.loadLabel(pm).toString(), ri.activityInfo.packageName, ri.activityInfo.name));
		}
		Collections.sort(apps, new Comparator<App>() {
			@Override
			public int compare(App a, App b) {
				// Ignoring case puts "apple" before "Banana"; a plain compareTo would put every
				// capitalised name first.
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		return apps;
	}

	/**
	 * Rows of installed apps: icon, name and package. The row at position `selected` is shown as
	 * selected; -1 selects none.
	 */
	public static class AppsAdapter extends ArrayAdapter<App> {
		private final Context c;
		private final ArrayList<App> apps;
		/**
		 * Position of the row drawn as selected; -1 never matches a position, so no row is
		 * selected.
		 */
		private final int selected;

		public AppsAdapter(Context c, ArrayList<App> apps, int selected) {
			super(c, R.layout.lv_item_image, apps);
			this.c = c;
			this.apps = apps;
			this.selected = selected;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Fetching the inflater from the system service gives the same inflater as
			// LayoutInflater.from(c).
			LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.lv_item_image, parent, false);
			App app = apps.get(position);

			TextView tv_title = (TextView) rowView.findViewById(R.id.lv_item_image_tv_title);
			tv_title.setText(app.getName());

			TextView tv_subTitle = (TextView) rowView.findViewById(R.id.lv_item_image_tv_sub_title);
			tv_subTitle.setText(app.getPackageName());

			ImageView iv = (ImageView) rowView.findViewById(R.id.lv_item_image_iv_icon);
			// getIcon returns null for a package that has been uninstalled since the list was
			// built, which leaves the icon empty.
			iv.setImageDrawable(app.getIcon(c));

			// Set on every row, both to true and to false, since every row is inflated fresh.
			rowView.setSelected(position == selected);
			return rowView;
		}
	}
}
