/*
 * Checks the app picker. install puts packages into Robolectric's package manager, each with or
 * without a launcher filter; the picker is then built and apps waits for its list. A row tap opens
 * a confirm dialog that shows the package name. Its positive button finishes the picker with the
 * name, package, activity and the caller's "change" extra. Its negative button leaves the picker
 * open with no result set.
 */
package com.lanrerix.paolobriganti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 9: the app picker lists the device's launcher apps and returns the one tapped to its caller. */
@RunWith(RobolectricTestRunner.class)
public class SelectAppTest {

	@Test
	public void aTappedAppIsReturnedToTheCallerWithItsPackageAndActivity() {
		install("Zebra Notes", "org.example.notes", "org.example.notes.NotesActivity", true);
		// The "change" extra of 3 must come back unchanged in the result intent.
		Activity picker = Robolectric.buildActivity(Act_01_SelectApp.class, new Intent().putExtra("change", 3)).setup().get();
		ListView list = apps(picker);

		// The row is found by name, since the list also holds an entry the test does not install.
		int row = names(list).indexOf("Zebra Notes");
		Device.clickRow(list, row);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm dialog's message is the package name.
		assertEquals("org.example.notes", shadowOf(confirm).getMessage().toString());
		Device.press(confirm, AlertDialog.BUTTON_POSITIVE);

		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("Zebra Notes", result.getStringExtra("name"));
		assertEquals("org.example.notes", result.getStringExtra("packageName"));
		assertEquals("org.example.notes.NotesActivity", result.getStringExtra("firstActivity"));
		assertEquals(3, result.getIntExtra("change", -1));
	}

	@Test
	public void listsOnlyLauncherAppsByNameIgnoringCaseAndCancelKeepsThePickerOpen() {
		install("zebra Notes", "org.example.notes", "org.example.notes.NotesActivity", true);
		install("Alpha Music", "org.example.music", "org.example.music.Player", true);
		// Sync Service has no launcher filter and must not appear in the list.
		install("Sync Service", "org.example.sync", "org.example.sync.Settings", false);
		Activity picker = Robolectric.buildActivity(Act_01_SelectApp.class).setup().get();
		ListView list = apps(picker);

		// "Home Widgets" is listed too, though the test does not install it.
		assertEquals(Arrays.asList("Alpha Music", "Home Widgets", "zebra Notes"), names(list));
		Device.clickRow(list, 0);
		Device.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(picker.isFinishing());
		// No result was set, so the code is still RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}

	/** Installs a package with one activity, in the launcher or not */
	private static void install(String label, String pkg, String activity, boolean launcher) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		ShadowPackageManager pm = shadowOf(Device.context().getPackageManager());
		pm.installPackage(pi);
		// The activity is only registered here; the launcher filter below decides whether the
		// picker lists it.
		pm.addActivityIfNotPresent(new ComponentName(pkg, activity));
		if (launcher) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(new ComponentName(pkg, activity), filter);
		}
	}

	private static ListView apps(Activity picker) {
		ListView list = picker.findViewById(R.id.installedAppListView);
		// The adapter is set only once the picker has loaded the apps.
		assertTrue(Device.waitFor(() -> list.getAdapter() != null));
		return list;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.lv_item_image_tv_title)).getText().toString());
		}
		return names;
	}
}
