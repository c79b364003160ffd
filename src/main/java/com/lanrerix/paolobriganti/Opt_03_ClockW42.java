/*
 * Offers theme selection and scaling for the 4x2 clock-weather widget. onCreate sets the title and
 * a seek bar from 0 to 300 starting at the stored percent, and releasing the bar resizes and
 * redraws the widget. Each time the screen resumes, a progress dialog is shown while a new thread
 * loads the 4x2 themes and posts the adapter to the UI thread. A selected theme is applied after
 * the user confirms, and the last row opens the 4x2 customization screen. Resize, theme
 * application and list loading all reassign the shared settings field.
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

public class Opt_03_ClockW42 extends Activity {

	Context c;
	ListView listView;
	Widgets settings;
	/**
	 * Copied from the widget class so this screen saves and redraws under the same preference key
	 * and widget name.
	 */
	String preference = Widget_03_ClockW42.preference;
	String widgetName = Widget_03_ClockW42.widgetName;
	ProgressDialog loading;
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
				+ getResources().getString(R.string.widget_now_clockw42));
		
		tv_percent = (TextView) findViewById(R.id.tv_percent);

		sb_percent = (SeekBar) findViewById(R.id.sb_percent);
		// The bar's range is 0 to 300, read directly as a percent of the widget's size.
		sb_percent.setMax(300);

		settings = new Widgets(c);

		// The stored value is cast to int before seeding the bar and the percent label.
		int percent = (int) settings.get_digitalClock_percent(c, preference);
		sb_percent.setProgress(percent);
		tv_percent.setText(percent + "%");

		SeekBar.OnSeekBarChangeListener yourSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// A new Widgets object is built for each resize.
				settings = new Widgets(c);

				int percent = sb_percent.getProgress();

				// Applied only when the drag ends, so a full drag from 100 to 200 produces a
				// single resize to 200 and one redraw.
				settings.resize(preference, widgetName, percent, true);
				WidgetsManager.redrawWidget(c, settings, widgetName);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBark, int progress,
					boolean fromUser) {
				tv_percent.setText(progress + "%");
			}
		};

		sb_percent.setOnSeekBarChangeListener(yourSeekBarListener);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The dialog is indeterminate and is closed by the worker thread once the list is built,
		// or by onPause.
		loading = ProgressDialog.show(c, c.getResources().getString(
				R.string.app_name), c.getResources().getString(R.string.loading),
				true);

		new Thread() {
			public void run() {
				Looper.myLooper();
				// Prepares a message queue on the fresh thread so that handler-based code called
				// from updateListView can run there.
				Looper.prepare();
				updateListView();
				loading.dismiss();
			}
		}.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The check guards against loading not yet being set, since only onResume assigns it.
		if (loading != null) {
			loading.dismiss();
		}
	}

	/**
	 * Builds a dialog that only its buttons can close; confirming stores the theme for this widget
	 * and redraws it with the settings ThemesManager returns.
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

		final ArrayList<Theme> themes = ThemesManager
				.getAppThemes_ClockWeather42(c);

		// Last entry opens the customization screen
		themes.add(new Theme(c.getResources().getString(R.string.customize), c
				.getResources().getString(R.string.customizeSub), c
				.getResources().getDrawable(R.drawable.ic_themes), "", null));

		final ListAdapterThemes adapter = new ListAdapterThemes(c, themes);

		// The adapter is set on the UI thread because this method is called from the background
		// thread.
		this.runOnUiThread(new Runnable() {
			public void run() {
				listView.setAdapter(adapter);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int item, long id) {

				// Rows before the last apply a theme; the last index, equal to themes.size() - 1,
				// opens Set_03_ClockW42.
				if (item < (themes.size() - 1)) {

					applyTheme(themes.get(item));

				} else {

					Intent set = new Intent(c, Set_03_ClockW42.class);
					c.startActivity(set);

				}

			}
		});

	}

}
