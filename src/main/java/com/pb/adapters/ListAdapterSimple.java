/*
 * Adapter that shows one title and one subtitle per row, taken from two arrays at the same index.
 * Each row is a fresh lv_item_normal inflation, with no icon and no other state.
 */
package com.pb.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanrerix.paolobriganti.R;

/**
 * Two-line rows: titles[i] over subTitles[i], row i for index i.
 */
public class ListAdapterSimple extends ArrayAdapter<String> {
	private final Context c;
	private final String[] titles;
	private final String[] subTitles;

	public ListAdapterSimple(Context c, String[] titles, String[] subTitles) {
		// The number of rows comes from titles, so subTitles must have at least titles.length
		// entries.
		super(c, R.layout.lv_item_normal, titles);
		this.c = c;
		this.titles = titles;
		this.subTitles = subTitles;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; each call builds the row from scratch.
		View rowView = LayoutInflater.from(c).inflate(R.layout.lv_item_normal, parent, false);

		TextView tv_title = (TextView) rowView.findViewById(R.id.lv_item_normal_title);
		tv_title.setText(titles[position]);

		TextView tv_subTitle = (TextView) rowView.findViewById(R.id.lv_item_normal_subtitle);
		tv_subTitle.setText(subTitles[position]);

		return rowView;
	}
}
