/*
 * Adapter for a font-picking dialog that turns a list of Font objects into rows of the shared
 * dialog-item layout. getView looks up the Font at the row's position, shows its name and
 * description, and tries to draw the name with that font's asset file. When the asset file cannot
 * be loaded, the row still appears in the system typeface.
 */
package com.pb.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pb.utilities.Font;
import com.lanrerix.paolobriganti.R;

import java.util.ArrayList;

/**
 * Font chooser rows: each font's name, drawn in that font, over its description. Row i is
 * fonts.get(i). The rows have no icon.
 */
public class DialogListAdapterFonts extends ArrayAdapter<Font> {
	private final Context c;
	/**
	 * The same list passed to super, so the adapter's row count and the positions given to getView
	 * index this list.
	 */
	private final ArrayList<Font> fonts;

	public DialogListAdapterFonts(Context c, ArrayList<Font> fonts) {
		// The layout id given to super is not used for drawing, because getView always inflates
		// its own row.
		super(c, R.layout.lv_dialog_item_image, fonts);
		this.c = c;
		this.fonts = fonts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is ignored, so no state carries over
		// between rows.
		View rowView = LayoutInflater.from(c).inflate(R.layout.lv_dialog_item_image, parent, false);
		Font font = fonts.get(position);

		TextView tv_title = (TextView) rowView.findViewById(R.id.lv_dialog_item_image_tv_title);
		tv_title.setText(font.getName());
		// The "nexus" font is drawn with Roboto-Thin and Roboto-Medium; its row shows Roboto-Thin.
		String file = font.getType().equals("special") && font.getFile().equals("nexus") ? "Roboto-Thin.ttf" : font.getFile();
		try {
			tv_title.setTypeface(Typeface.createFromAsset(c.getAssets(), file));
		} catch (RuntimeException e) {
			// A font file that cannot be read leaves the default typeface.
		}

		TextView tv_subTitle = (TextView) rowView.findViewById(R.id.lv_dialog_item_image_tv_sub_title);
		tv_subTitle.setText(font.getDescription());

		// GONE rather than INVISIBLE, so the empty icon takes no space in the row.
		rowView.findViewById(R.id.lv_dialog_item_image_iv_icon).setVisibility(View.GONE);

		return rowView;
	}
}
