/*
 * Exercises the main screen's backup and restore buttons end to end. A setting written through
 * Widgets is saved by the activity as a dated .wnbkp file in the app's folder on external storage.
 * Restore lists such files by date in a dialog and loads the chosen one. backupDir derives that
 * folder from the themes directory, and the assertions read file contents, the latest toast, the
 * stored setting and the redraw broadcast.
 */
package com.pb.apputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;

import com.lanrerix.paolobriganti.Act_00_Main;
import com.lanrerix.paolobriganti.Device;
import com.lanrerix.paolobriganti.R;
import com.lanrerix.paolobriganti.Widget_01_Clock;
import com.pb.objects.Widgets;
import com.pb.weather.WeatherIcons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Jobs 2 and 3: the main screen's backup and restore buttons save the widget settings and bring them back. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

	static final String CLOCK = Widget_01_Clock.preference;

	@Test
	public void backupWritesTheWidgetSettingsToExternalStorage() throws Exception {
		Context c = Device.context();
		new Widgets(c).set_background_color(c, CLOCK, Color.RED);
		// setup takes the activity through create, start and resume, so its buttons exist and have
		// their listeners.
		Activity main = Robolectric.buildActivity(Act_00_Main.class).setup().get();

		main.findViewById(R.id.bt_backup).performClick();

		// Only names with the backup prefix and extension count, and one click must leave exactly
		// one.
		File[] backups = backupDir().listFiles((dir, name) -> name.startsWith("widgets_preferences_") && name.endsWith(".wnbkp"));
		assertEquals(1, backups.length);
		// Settings are saved as key=value text, where the key is the preference plus
		// _background_color and the value is the colour's int.
		assertTrue(new String(Files.readAllBytes(backups[0].toPath()), "UTF-8").contains(CLOCK + "_background_color=" + Color.RED));
		assertEquals(c.getString(R.string.backupSuccess), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restoreBringsTheBackedUpSettingsBackAndRedrawsTheWidgets() {
		Context c = Device.context();
		Widgets w = new Widgets(c);
		w.set_enabled(c, Widget_01_Clock.widgetName, true);
		w.set_background_color(c, CLOCK, Color.RED);
		Activity main = Robolectric.buildActivity(Act_00_Main.class).setup().get();
		main.findViewById(R.id.bt_backup).performClick();
		w.set_background_color(c, CLOCK, Color.BLUE);
		// Clears the broadcasts from setup and backup, so redrawSent is left with only those sent
		// after this point.
		shadowOf(main.getApplication()).clearBroadcastIntents();

		main.findViewById(R.id.bt_restore).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// Each row of the dialog is a backup's date in dd MMMM yyyy. The only backup was made
		// today.
		assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(new Date()), shadowOf(list).getItems()[0].toString());
		shadowOf(list).clickOnItem(0);

		// The colour set to blue after the backup must be red again, so the file's value replaced
		// the current one.
		assertEquals(Color.RED, new Widgets(c).get_background_color(c, CLOCK, 0));
		assertEquals(c.getString(R.string.restoreSuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(Device.redrawSent(Widget_01_Clock.class));
	}

	@Test
	public void restoreWithoutABackupFileShowsTheNoBackupMessageAndChangesNothing() throws Exception {
		Context c = Device.context();
		new Widgets(c).set_background_color(c, CLOCK, Color.BLUE);
		Activity main = Robolectric.buildActivity(Act_00_Main.class).setup().get();
		File dir = backupDir();
		// themes is deleted first because File.delete removes only an empty folder.
		new File(dir, "themes").delete();
		dir.delete();

		// No folder at all, then a folder with only other files in it
		main.findViewById(R.id.bt_restore).performClick();
		assertEquals(c.getString(R.string.noBackup), ShadowToast.getTextOfLatestToast());
		dir.mkdirs();
		// A file without the backup prefix and extension must be ignored, so restore still reports
		// no backup.
		Files.write(new File(dir, "widgets_preferences.txt").toPath(), (CLOCK + "_background_color=1").getBytes());
		// Resetting clears the first click's toast, so the next assertion sees only the toast from
		// the second click.
		ShadowToast.reset();
		main.findViewById(R.id.bt_restore).performClick();

		assertEquals(c.getString(R.string.noBackup), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Color.BLUE, new Widgets(c).get_background_color(c, CLOCK, 0));
	}

	@Test
	public void withSeveralBackupsTheRowOfADateRestoresThatDatesFile() throws Exception {
		Context c = Device.context();
		new Widgets(c).set_background_color(c, CLOCK, Color.RED);
		Activity main = Robolectric.buildActivity(Act_00_Main.class).setup().get();
		main.findViewById(R.id.bt_backup).performClick();
		// A second backup with a green value and an earlier modification time is written by hand,
		// so the list has two distinct dates.
		File older = new File(backupDir(), "widgets_preferences_2024010.wnbkp");
		Files.write(older.toPath(), (CLOCK + "_background_color=" + Color.GREEN).getBytes());
		older.setLastModified(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-10").getTime());

		main.findViewById(R.id.bt_restore).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> dates = Arrays.asList(shadowOf(list).getItems());
		// The row is found by the formatted date of the file's modification time rather than by
		// position, so list order does not matter.
		shadowOf(list).clickOnItem(dates.indexOf(new SimpleDateFormat("dd MMMM yyyy").format(new Date(older.lastModified()))));

		assertEquals(2, dates.size());
		assertEquals(Color.GREEN, new Widgets(c).get_background_color(c, CLOCK, 0));
	}

	/** The app's folder on external storage, the one that holds its themes folder */
	private static File backupDir() {
		// Takes the name of the themes directory's parent folder and rebuilds that folder under
		// the external storage root.
		String appFolder = new File(WeatherIcons.EXTERNAL_STORAGE_THEMES_DIRECTORY).getParentFile().getName();
		return new File(Environment.getExternalStorageDirectory(), appFolder);
	}
}
