/*
 * Shows a list of Theme objects as rows holding each theme's name, description and preview image.
 */
package com.pb.apputils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.objects.Theme;
import com.lanrerix.paolobriganti.R;

import java.util.ArrayList;

public class ListAdapterThemes extends ArrayAdapter<Theme> {
	private final Context c;
	private final ArrayList <Theme> themes;
	
	public ListAdapterThemes(Context c, ArrayList <Theme> themes) {
		// The list given here is kept as a field, so the position in getView indexes the same list
		// the caller passed in.
		super(c, R.layout.lv_item_normal, themes);
		this.c = c;
		this.themes= themes;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A fresh row is inflated from the image-row layout on each call; parent supplies only
		// layout parameters because attach is false.
		View rowView = inflater.inflate(R.layout.lv_item_image, parent, false);
		
		TextView tv_title = (TextView) rowView.findViewById(R.id.lv_item_image_tv_title);
		tv_title.setText(themes.get(position).getName());
		
		TextView tv_subTitle = (TextView) rowView.findViewById(R.id.lv_item_image_tv_sub_title);
		tv_subTitle.setText(themes.get(position).getDescription());
		
		ImageView iv = (ImageView) rowView.findViewById(R.id.lv_item_image_iv_icon);
		iv.setImageDrawable(themes.get(position).getPreview());
		
		return rowView;
	}
}
