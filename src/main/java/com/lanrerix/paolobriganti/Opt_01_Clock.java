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

/**
 * Lets the user pick a clock widget theme and set the widget size as a percentage.
 */
public class Opt_01_Clock extends Activity {

	// NameID preference
	String preference = Widget_01_Clock.preference;
	// Name of widget
	String widgetName = Widget_01_Clock.widgetName;

	Context c;
	Widgets settings;

	ListView listView;

	ProgressDialog loading;

	SeekBar sb_percent;
	TextView tv_percent;
	TextView textView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		c = this;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.opt_list);
		
		Utilities.checkStartServices(c);

		listView = (ListView) findViewById(R.id.set_lv);

		textView = (TextView) findViewById(R.id.set_title);

		textView.setText(getResources().getString(R.string.chooseThemeFor) + " " + getResources().getString(R.string.widget_now_clock));
		tv_percent = (TextView) findViewById(R.id.tv_percent);
		sb_percent = (SeekBar) findViewById(R.id.sb_percent);

		// set the max value of percent
		sb_percent.setMax(300);
		
		settings = new Widgets(c);

		// and the current percent value
		int percent = (int) settings.get_digitalClock_percent(c, preference);
		// The slider range is 0 to 300. A stored percent is cast to int and shown clamped to that
		// range.
		sb_percent.setProgress(percent);
		tv_percent.setText(percent + "%");

		// modify the percent back when the user changes it
		SeekBar.OnSeekBarChangeListener yourSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// change the widget dimension and update
				settings = new Widgets(c);
				// The widget is resized only when the drag ends, not at each step. Settings are
				// reloaded first so the resize starts from the latest stored values.
				int percent = sb_percent.getProgress();
				settings.resize(preference, widgetName, percent, false);
				WidgetsManager.redrawWidget(c, settings, widgetName);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBark, int progress, boolean fromUser) {
				// show the percentage as the user changes it
				tv_percent.setText(progress + "%");
			}
		};
		sb_percent.setOnSeekBarChangeListener(yourSeekBarListener);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The theme list is rebuilt on every resume, on a worker thread behind a progress dialog.
		loading = ProgressDialog.show(c, c.getResources().getString(R.string.app_name), c.getResources().getString(
				R.string.loading), true);
		Thread t = new Thread() {
			public void run() {
				Looper.myLooper();
				Looper.prepare();

				updateListView();

				loading.dismiss();
			}
		};
		t.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (loading != null)
			loading.dismiss();
	}

	// Main methods
	private void applyTheme(final Theme theme) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		// The dialog cannot be dismissed with back. Only Apply changes the stored settings and
		// redraws the widget.
		builder.setMessage(c.getResources().getString(R.string.applyThisTheme)).setTitle(theme.getName())
				.setCancelable(false).setPositiveButton(c.getResources().getString(R.string.apply), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						// apply the theme and return the new Widgets class
						settings = ThemesManager.apply(c, preference, theme);

						// redraw widget with new look
						WidgetsManager.redrawWidget(c, settings, widgetName);
					}
				}).setNegativeButton(c.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * The customize entry is always appended last; the click handler relies on it being at
	 * position size - 1.
	 */
	private void updateListView() {
		settings = new Widgets(c);
		// get a list of themes
		final ArrayList<Theme> themes = ThemesManager.getAppThemes_Clock(c);

		// add custom button
		themes.add(new Theme(c.getResources().getString(R.string.customize), c.getResources().getString(
				R.string.customizeSub), c.getResources().getDrawable(R.drawable.ic_themes), "", null));

		// set up custom list view
		final ListAdapterThemes adapter = new ListAdapterThemes(c, themes);

		runOnUiThread(new Runnable() {
			public void run() {
				listView.setAdapter(adapter);
			}
		});

		// set up onclick on list
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Positions below the last one are themes and ask for confirmation. The last position
			// opens the clock settings instead.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int item, long id) {
				// if the item is a theme not the customize button
				if (item < (themes.size() - 1))

					// show theme apply dialog
					applyTheme(themes.get(item));

				else {
					// or go to customize settings activity
					Intent set = new Intent(c, Set_01_Clock.class);
					c.startActivity(set);
				}

			}
		});
	}
}
