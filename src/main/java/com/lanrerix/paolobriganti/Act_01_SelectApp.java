/*
 * Lets the user pick an installed application and hands its name, package name and first activity
 * back to the calling activity as a result. Each resume reads an optional "change" extra, shows a
 * progress dialog and loads the app list on a worker thread, posting the adapter to the UI thread.
 * Tapping a row opens a confirm dialog: Select sets RESULT_OK with the app fields plus the
 * unchanged "change" value and finishes, while Cancel only closes the dialog.
 */
package com.lanrerix.paolobriganti;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pb.android.AUI;
import com.pb.android.App;
import com.pb.android.AppManager;

import java.util.ArrayList;

public class Act_01_SelectApp extends Activity {
	
	Context c;
	ListView listView;
	ProgressDialog loading;
	AUI aui;
	/**
	 * Echoed back unchanged in the result; stays -1 when the activity is started without extras.
	 */
	int change = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		c = this;
			
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_01_selectapp);
		
		aui = new AUI(c);
		
		listView = (ListView) findViewById(R.id.installedAppListView);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A Bundle returns 0 for a missing int key, so extras without "change" give 0, not -1.
			change = extras.getInt("change");
		}
		
		// Indeterminate and not cancelable by the user; closed by the worker once the list is
		// ready, or by onPause.
		loading = ProgressDialog.show(c, c.getResources().getString(R.string.app_name), c.getResources().getString(R.string.loading),
				true);
		
		new Thread() {
			public void run() {
				
				Looper.myLooper();
		        Looper.prepare();
				
				// The same final list feeds the adapter and the click listener, so a row position
				// indexes the app it shows.
				final ArrayList<App> apps = AppManager.getAppsArray(c);
		        
		        final AppManager.AppsAdapter adapter = new AppManager.AppsAdapter(c, apps, -1);
		        
		        runOnUiThread(new Runnable() {
		          public void run() {
		        	  listView.setAdapter(adapter);
		          }
		        });
		        
		        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@SuppressWarnings("rawtypes")
					@Override
					public void onItemClick(AdapterView parent, View v, final int appNum, long id) {
						
						final String appName = apps.get(appNum).getName();
				        final String appPackageName = apps.get(appNum).getPackageName();
				        final String appFirstActivity = apps.get(appNum).getFirstActivity();
						
				        AlertDialog.Builder builder = new AlertDialog.Builder(c);
						builder.setTitle(appName).setMessage(appPackageName).setCancelable(false).setPositiveButton(c.getResources().getString(R.string.select),
															new DialogInterface.OnClickListener() {
								               public void onClick(DialogInterface dialog,int id) {

								            	   Intent intent = new Intent();
								            	   intent.putExtra("name", appName);
															intent.putExtra("packageName", appPackageName);
															intent.putExtra("firstActivity", appFirstActivity);
								            	   intent.putExtra("change", change);
								            	   // Delivered to the activity that started this one
								            	   // for a result once finish runs.
								            	   setResult(RESULT_OK, intent);
								            	   
			                                       dialog.dismiss();
							                       finish();
								               }
								           })
								.setNegativeButton(c.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						                public void onClick(DialogInterface dialog,int id) {
						                         dialog.dismiss();
						               }
						         });
						AlertDialog alert = builder.create();
						alert.show();
					}
				});
		        
		        loading.dismiss();
			}
		}.start();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Checked for null and dismissed so the dialog is not left open when the activity is
		// paused while apps are still loading.
		if(loading!=null) loading.dismiss();
	}

}
