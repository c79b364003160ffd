/*
 * Dialog helpers that a settings-screen subclass calls. Each one builds an AlertDialog, writes the
 * user's choice into a public field and only then sends the settingsChanged broadcast, so the
 * field is set before the broadcast goes out. The subclass should set colorP before pickColor to
 * seed the preview panel, and reads colorP or clockFormat in its receiver.
 */
package com.pb.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.lanrerix.paolobriganti.R;

/**
 * Base of the widget settings screens. pickColor and clockFormat let the user choose a value, put
 * it in colorP or clockFormat and broadcast settingsChanged, whose receiver in the subclass stores
 * it and redraws.
 */
public class SettingsActivity extends Activity {

	/**
	 * Starts at 0, which as an ARGB colour is fully transparent until a subclass assigns a colour.
	 */
	public int colorP;
	public String clockFormat = "kk:mm";
	public Intent settingsChanged = new Intent("com.pb.utilities.SettingsActivity.SETTINGS_CHANGED");

	/**
	 * Shows the colours of R.array.colors as swatches, starting from colorP. A tap on a swatch
	 * shows it in the panel below; OK sets colorP to it and broadcasts settingsChanged. Closing the
	 * dialog otherwise changes nothing.
	 */
	public void pickColor(final Context c) {
		View view = LayoutInflater.from(c).inflate(R.layout.dialog_color_picker, null);
		final View panel = view.findViewById(R.id.new_color_panel);
		final GridView grid = (GridView) view.findViewById(R.id.color_picker_view);
		// A one-element array lets the anonymous listeners change the choice. The choice reaches
		// colorP only when OK is pressed.
		final int[] chosen = { colorP };
		panel.setBackgroundColor(chosen[0]);

		final String[] colors = c.getResources().getStringArray(R.array.colors);
		// Swatch height in pixels is 40 dp times density, truncated; for example, 40 * 1.5 = 60
		// px.
		final int side = (int) (40 * c.getResources().getDisplayMetrics().density);
		grid.setAdapter(new ArrayAdapter<String>(c, 0, colors) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Builds a new plain View every time and ignores convertView; each grid cell is
				// just its background colour.
				View swatch = new View(c);
				swatch.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
				swatch.setBackgroundColor(Color.parseColor(colors[position]));
				return swatch;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				chosen[0] = Color.parseColor(colors[position]);
				panel.setBackgroundColor(chosen[0]);
			}
		});

		final AlertDialog dialog = new AlertDialog.Builder(c).setTitle(R.string.pickColor).setView(view).create();
		view.findViewById(R.id.pick_dialog_bt_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				colorP = chosen[0];
				dialog.dismiss();
				// Sent after colorP is assigned, so a receiver reading colorP sees the new colour.
				c.sendBroadcast(settingsChanged);
			}
		});
		dialog.show();
	}

	/**
	 * Lists R.array.clockFormats; the chosen entry sets clockFormat to "kk:mm", "hh:mm aaa" or
	 * "hh:mm" and broadcasts settingsChanged.
	 */
	public void clockFormat(final Context c) {
		final String[] formats = { "kk:mm", "hh:mm aaa", "hh:mm" };
		new AlertDialog.Builder(c).setTitle(R.string.clockFormat)
				.setItems(R.array.clockFormats, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row of R.array.clockFormats, so that array must list
						// its three entries in this same order.
						clockFormat = formats[which];
						c.sendBroadcast(settingsChanged);
					}
				}).show();
	}
}
