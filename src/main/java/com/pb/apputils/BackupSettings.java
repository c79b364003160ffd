/*
 * Copies an app settings file from internal storage to a dated backup on external storage, and
 * copies a chosen backup back. backup_InternalFile writes the copy. restore_dialog_list lists the
 * backups in the same folder in a dialog, and a tap restores that file through
 * restore_FileToInternalData and then redraws the widgets.
 */
package com.pb.apputils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.pb.objects.WidgetsManager;
import com.pb.utilities.StringFile;
import com.lanrerix.paolobriganti.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BackupSettings {

	
	/**
	 * Suffix added to every backup written, and the filter that decides which files are offered
	 * for restore.
	 */
	static String backupExtension = ".wnbkp";
	
	
	public static void backup_InternalFile(Context c, String settingsFileName, String backupFileName, String backupPath){
		String SDcardDir = Environment.getExternalStorageDirectory()
				.getPath() + "/" + backupPath;

		// Calendar.MONTH is zero-based, so the suffix is year, month index and day written
		// together, the last two with two digits each, so that no two dates give one name.
		Calendar calendar = Calendar.getInstance();
		String date = String.format(Locale.US, "_%d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// The name carries only the day, so two backups made on the same day get the same file
		// name.
		String s = backupFileName + date + backupExtension;
		
		String backup = StringFile.read(c, settingsFileName);
		StringFile.writeToPath(backup, SDcardDir, s);
		
		Toast.makeText(
				c,
				c.getResources().getString(
						R.string.backupSuccess), Toast.LENGTH_LONG)
				.show();
	}

	
	
	public static void restore_FileToInternalData(Context c, String backupPath, String backupFileName, String settingsFileName){
		String SDcardDir = Environment.getExternalStorageDirectory()
				.getPath() + "/" + backupPath;
		File settings = new File(SDcardDir, backupFileName); 
		
		// The backup text is read from the external folder and then written under the internal
		// settings name, so the restored content comes entirely from the chosen file.
		String text = StringFile.readFromPath(SDcardDir, backupFileName);
		StringFile.write(c, settingsFileName, text.toString());
	}

	
	public static void restore_dialog_list(final Context c, final String backupPath, final String settingsFileName) {
		String SDcardDir = Environment.getExternalStorageDirectory()
				.getPath() + "/" + backupPath;
		
		File dir = new File(SDcardDir);
		File[] files = dir.listFiles();
		// listFiles gives null when the folder is missing or unreadable; the empty array used
		// instead leads to the no-backup toast.
		if(files == null)
			files = new File[0];
		
		// The two lists are filled together so that one dialog position indexes both: the label is
		// the file's last-modified date as dd MMMM yyyy in the default locale, and the matching
		// name is the file restored.
		final ArrayList<String> bkFilesDate = new ArrayList<String>();
		final ArrayList<String> bkFiles = new ArrayList<String>();
		
		for(int i=0; i<files.length; i++){
			// BKP Files
			if(files[i].toString().endsWith(backupExtension)){
				// add a file in list
				Date lastMDate = new Date(files[i].lastModified());
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
			
				bkFilesDate.add(sdf.format(lastMDate));
				bkFiles.add(files[i].getName());
			}
		}
		
		String[] items = new String[bkFilesDate.size()];
		bkFilesDate.toArray(items);
		
		if(items.length>0){
			AlertDialog.Builder builder = new AlertDialog.Builder(c);
			builder.setTitle(c.getResources().getString(R.string.Backup))
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Settings are written first so that the widget redraw in afterRestore
							// draws from the restored values.
							restore_FileToInternalData(c, backupPath, bkFiles.get(which), settingsFileName);
							afterRestore(c);
							Toast.makeText(c, c.getResources().getString(R.string.restoreSuccess), Toast.LENGTH_SHORT).show();
						}
					});
			builder.create().show();
		}
		else
			Toast.makeText(c, c.getResources().getString(R.string.noBackup), Toast.LENGTH_LONG).show();
	}

	
	private static void afterRestore(Context c){
		WidgetsManager.updateWidgets(c, WidgetsManager.ACTION_REDRAW_WIDGETS);
	}

	
}
