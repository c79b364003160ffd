/*
 * Adapter for rows that each show an icon, a title and a subtitle, read from three arrays at the
 * same index. Every call to getView inflates lv_item_image and fills its three views. Nothing else
 * is shared between rows.
 */
package com.pb.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrerix.paolobriganti.R;

/**
 * Rows with an icon, a title and a subtitle from three parallel arrays, row i for index i. A null
 * image leaves the icon empty.
 */
public class ListAdapterImageSimple extends ArrayAdapter<String> {
	private final Context c;
	private final String[] titles;
	private final String[] subTitles;
	/**
	 * May hold null entries; each one gives a row with no image.
	 */
	private final Drawable[] images;

	public ListAdapterImageSimple(Context c, String[] titles, String[] subTitles, Drawable[] images) {
		// The row count is titles.length, so subTitles and images must be at least that long, or
		// getView throws ArrayIndexOutOfBoundsException.
		super(c, R.layout.lv_item_image, titles);
		this.c = c;
		this.titles = titles;
		this.subTitles = subTitles;
		this.images = images;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated with attachToRoot false: the ListView itself adds the returned row to parent.
		View rowView = LayoutInflater.from(c).inflate(R.layout.lv_item_image, parent, false);

		TextView tv_title = (TextView) rowView.findViewById(R.id.lv_item_image_tv_title);
		tv_title.setText(titles[position]);

		TextView tv_subTitle = (TextView) rowView.findViewById(R.id.lv_item_image_tv_sub_title);
		tv_subTitle.setText(subTitles[position]);

		ImageView iv = (ImageView) rowView.findViewById(R.id.lv_item_image_iv_icon);
		iv.setImageDrawable(images[position]);

		return rowView;
	}
}
