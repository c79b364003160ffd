/*
 * Provides the same theme picker and size control for the 4x1 clock-weather widget. The title and
 * a 0 to 300 seek bar are set up in onCreate, with the bar starting at the saved percent. Lifting
 * the finger resizes the stored settings and redraws the widget. onResume loads the 4x1 theme list
 * on a background thread behind a progress dialog and posts the adapter to the UI thread. Tapping
 * a theme asks for confirmation before applying it, and the final row opens the 4x1 customization
 * screen.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.pb.apputils.ListAdapterThemes;
import com.pb.apputils.Utilities;
import com.pb.objects.Theme;
import com.pb.objects.ThemesManager;
import com.pb.objects.Widgets;
import com.pb.objects.WidgetsManager;

import java.util.ArrayList;

public class Opt_03_ClockW41 extends Activity {

	Context c;
	ListView listView;
	/**
	 * Taken from the widget class so that settings are read and written under the key that widget
	 * uses.
	 */
	String preference = Widget_03_ClockW41.preference;
	String widgetName = Widget_03_ClockW41.widgetName;
	ProgressDialog loading;
	Widgets settings;
	TextView textView;
	SeekBar sb_percent;
	TextView tv_percent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		c = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opt_list);
		Utilities.checkStartServices(c);
		listView = (ListView) findViewById(R.id.set_lv);
		textView = (TextView) findViewById(R.id.set_title);
		textView.setText(getResources().getString(R.string.chooseThemeFor)
				+ " "
				+ getResources().getString(R.string.widget_now_clockw41));

		tv_percent = (TextView) findViewById(R.id.tv_percent);

		sb_percent = (SeekBar) findViewById(R.id.sb_percent);
		// Progress can range from 0 to 300 percent.
		sb_percent.setMax(300);

		settings = new Widgets(c);

		// The saved percent is truncated to an int, so a stored 87.5 would start the bar at 87.
		int percent = (int) settings.get_digitalClock_percent(c, preference);
		sb_percent.setProgress(percent);
		tv_percent.setText(percent + "%");

		SeekBar.OnSeekBarChangeListener yourSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// The settings field is replaced here, in the theme dialog and in updateListView,
				// so whichever ran last is what gets redrawn.
				settings = new Widgets(c);

				int percent = sb_percent.getProgress();
				// Resizing on release rather than on every progress step avoids a redraw per step
				// of the drag.
				settings.resize(preference, widgetName, percent, true);
				WidgetsManager.redrawWidget(c, settings, widgetName);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBark, int progress,
					boolean fromUser) {
				// Only the label updates while dragging; nothing is saved until the touch ends.
				tv_percent.setText(progress + "%");
			}
		};

		sb_percent.setOnSeekBarChangeListener(yourSeekBarListener);
	}

	@Override
	public void onResume() {
		super.onResume();

		// An indeterminate dialog covers the list while it is built; the worker thread dismisses
		// it, and onPause also dismisses it if still showing.
		loading = ProgressDialog.show(c, c.getResources().getString(
				R.string.app_name), c.getResources().getString(R.string.loading),
				true);

		new Thread() {
			public void run() {
				Looper.myLooper();
				// A Looper is prepared on the new thread so that handler-based code reached
				// through updateListView can run there.
				Looper.prepare();
				updateListView();
				loading.dismiss();
			}
		}.start();

	}

	@Override
	public void onPause() {
		super.onPause();
		if (loading != null) {
			loading.dismiss();
		}
	}

	/**
	 * Shows a confirmation dialog that only its buttons can close; Apply saves the chosen theme
	 * for this widget through ThemesManager and redraws with the settings it returns.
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

		// The 4x1 theme set is loaded and the customization row is then appended to it.
		final ArrayList<Theme> themes = ThemesManager
				.getAppThemes_ClockWeather41(c);

		// Last entry opens the customization screen
		themes.add(new Theme(c.getResources().getString(R.string.customize), c
				.getResources().getString(R.string.customizeSub), c
				.getResources().getDrawable(R.drawable.ic_themes), "", null));

		final ListAdapterThemes adapter = new ListAdapterThemes(c, themes);

		// The adapter is attached on the UI thread, since this method runs on the worker thread
		// started in onResume.
		this.runOnUiThread(new Runnable() {
			public void run() {
				listView.setAdapter(adapter);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int item, long id) {

				// Only the last index falls through: with six themes plus the added row, items 0
				// to 5 apply a theme and item 6 starts Set_03_ClockW41.
				if (item < (themes.size() - 1)) {

					applyTheme(themes.get(item));

				} else {

					Intent set = new Intent(c, Set_03_ClockW41.class);
					c.startActivity(set);

				}

			}
		});

	}

}
