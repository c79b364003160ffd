/*
 * Lets the user choose a theme for the 4x3 analog clock widget, with no size control. onCreate
 * sets the title, and onResume shows a progress dialog while a new thread loads the analog clock
 * themes and posts the adapter to the UI thread. Tapping a theme asks for confirmation, then
 * applies it and redraws the widget. The appended last row opens the customization screen instead.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.apputils.ListAdapterThemes;
import com.pb.apputils.Utilities;
import com.pb.objects.Theme;
import com.pb.objects.ThemesManager;
import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;

import java.util.ArrayList;

public class Opt_05_AnalogClock43 extends Activity {

	Context c;
	ListView listView;
	/**
	 * These come from the widget class, so themes are saved under that widget's key and the redraw
	 * reaches that widget.
	 */
	String preference = Widget_05_AnalogClock43.preference;
	String widgetName = Widget_05_AnalogClock43.widgetName;
	ProgressDialog loading;
	TextView textView;
	ImageView imageView;
	Widgets settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		c = this;
		super.onCreate(savedInstanceState);
		// Uses set_list, unlike the clock-weather screens, which use opt_list with a size bar.
		setContentView(R.layout.set_list);
		Utilities.checkStartServices(c);
		listView = (ListView) findViewById(R.id.set_lv);
		textView = (TextView) findViewById(R.id.set_title);
		textView.setText(getResources().getString(R.string.chooseThemeFor)
				+ " "
				+ getResources().getString(R.string.widget_now_analog_clock43));
	}

	@Override
	public void onResume() {
		super.onResume();

		// The indeterminate dialog blocks the screen until the worker thread has built the list;
		// onPause dismisses it if the user leaves first.
		loading = ProgressDialog.show(c, c.getResources().getString(
				R.string.app_name), c.getResources().getString(R.string.loading),
				true);

		new Thread() {
			public void run() {
				Looper.myLooper();
				// The new thread gets its own Looper so handler-based code reached from
				// updateListView can run on it.
				Looper.prepare();
				updateListView();
				loading.dismiss();
			}
		}.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// loading is set only in onResume, so it is checked for null before dismissing.
		if (loading != null) {
			loading.dismiss();
		}

	}

	/**
	 * The confirmation dialog ignores back and outside taps, so only its buttons close it; Apply
	 * saves the theme through ThemesManager and redraws with the settings it returns.
	 */
	private void applyTheme(Theme theme) {

		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setMessage(
				c.getResources().getString(R.string.applyThisTheme)).setTitle(
				theme.getName()).setCancelable(false).setPositiveButton(
				c.getResources().getString(R.string.apply),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						settings = ThemesManager.apply(c, preference, theme);
						WidgetsManager.redrawWidget(c, settings, widgetName);
					}
				}).setNegativeButton(
				c.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();

	}

	private void updateListView() {

		settings = new Widgets(c);

		// Analog clock themes are loaded, then the customization row is appended after them.
		final ArrayList<Theme> themes = ThemesManager
				.getAppThemes_AnalogClock(c);

		// Last entry opens the customization screen
		themes.add(new Theme(c.getResources().getString(R.string.customize), c
				.getResources().getString(R.string.customizeSub), c
				.getResources().getDrawable(R.drawable.ic_themes), "", null));

		final ListAdapterThemes adapter = new ListAdapterThemes(c, themes);

		// updateListView runs off the main thread, so the adapter is attached through
		// runOnUiThread.
		this.runOnUiThread(new Runnable() {
			public void run() {
				listView.setAdapter(adapter);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int item, long id) {

				// With three themes there are four rows: items 0 to 2 apply a theme, and item 3
				// opens Set_05_AnalogClock43.
				if (item < (themes.size() - 1)) {

					applyTheme(themes.get(item));

				} else {

					Intent set = new Intent(c, Set_05_AnalogClock43.class);
					c.startActivity(set);

				}

			}
		});

	}

}
