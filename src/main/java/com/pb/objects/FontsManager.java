/*
 * Builds the font list offered for selection: one built-in special entry, followed by every .ttf
 * found in the assets root or its fonts folder. Names and descriptions are taken from the
 * fonts/desc asset when it has a matching line. getFontsItems drives this by calling specialFonts
 * and getAssetFontFiles, and getFont rebuilds that whole list on every call to find a match.
 * Nothing is cached between calls.
 */
package com.pb.objects;

import android.content.Context;
import android.content.res.AssetManager;

import com.pb.utilities.Font;
import com.pb.utilities.StringFile;

import java.io.IOException;
import java.util.ArrayList;

public class FontsManager {

	/**
	 * Matching uses Font.equals and returns the first listed entry, so the special entry wins over
	 * an asset entry if both compare equal; no match returns null.
	 */
	public static Font getFont(Context c, Font font) {

		ArrayList<Font> fonts = getFontsItems(c);
		for (Font f : fonts) {
			if (f.equals(font)) {
				return f;
			}
		}
		return null;
	}

	public static ArrayList<Font> getFontsItems(Context c) {

		ArrayList<Font> items = new ArrayList<Font>();
		items.addAll(specialFonts(c));

		String as[] = getAssetFontFiles(c);
		AssetManager assetManager = c.getResources().getAssets();
		try {
			String[] desc = StringFile.read(c, assetManager.open("fonts/desc")).split("\n");
			for (int i = 0; i < as.length; i++) {

				// The default name is the path lowercased with "fonts/" and ".ttf" removed, so
				// "fonts/Roboto-Light.ttf" becomes "roboto-light", while the file field keeps the
				// original path.
				String w = as[i].toLowerCase().replace("fonts/", "").replace(".ttf", "");
				Font f = new Font();
				f.setName(w);
				f.setDescription(w);
				f.setFile(as[i]);
				f.setType("assets");
				for (int r = 0; r < desc.length; r++) {

					// This is a substring match and the first line wins: "roboto-light" also
					// matches a "Roboto-LightItalic,..." line, so line order in fonts/desc
					// matters.
					if (desc[r].toLowerCase().contains(w.toLowerCase())) {

						// A matching line needs at least one comma, or an
						// ArrayIndexOutOfBoundsException is thrown. The text before the comma
						// becomes the name and the text after it the description; any further
						// fields are dropped.
						String[] des = desc[r].split(",");

						f.setName(des[0]);
						f.setDescription(des[1]);
						break;
					}
				}
				items.add(f);
			}
		} catch (IOException e) {
			// When fonts/desc cannot be opened, each asset font keeps its derived name as both its
			// name and its description.
			for (int i = 0; i < as.length; i++) {

				String w = as[i].toLowerCase().replace("fonts/", "").replace(".ttf", "");
				Font f = new Font();
				f.setName(w);
				f.setDescription(w);
				f.setFile(as[i]);
				f.setType("assets");
				items.add(f);
			}
		}

		return items;
	}

	public static String[] getAssetFontFiles(Context c) {

		ArrayList<String> fontsList = new ArrayList<String>();
		AssetManager assetManager = c.getResources().getAssets();
		try {
			String[] assetsFiles = assetManager.list("");
			for (int i = 0; i < assetsFiles.length; i++) {

				if (assetsFiles[i].toLowerCase().endsWith(".ttf")) {

					fontsList.add(assetsFiles[i]);

				} else if (assetsFiles[i].contains("fonts")) {

					try {
						String[] fontsFiles = assetManager.list("fonts");

						for (int f = 0; f < fontsFiles.length; f++) {

							if (fontsFiles[f].toLowerCase().endsWith(".ttf")) {

								fontsList.add("fonts/" + fontsFiles[f]);

							}
						}
					} catch (IOException e) {
					}
				}
			}
		} catch (IOException e) {

			// If listing the root fails, this fixed list of bare file names is returned instead.
			String[] fonts = { "Roboto-Black.ttf", "Roboto-BlackItalic.ttf", "Roboto-Light.ttf", "Roboto-LightItalic.ttf",
					"Roboto-Medium.ttf", "Roboto-MediumItalic.ttf", "Roboto-Thin.ttf", "Roboto-ThinItalic.ttf" };
			return fonts;
		}

		String[] fonts = new String[fontsList.size()];
		fontsList.toArray(fonts);
		return fonts;
	}

	/**
	 * Returns a single entry of type "special" whose file value "nexus" is not an asset path.
	 */
	public static ArrayList<Font> specialFonts(Context c) {

		ArrayList<Font> items = new ArrayList<Font>();

		Font f = new Font();
		f.setName("Nexus");
		f.setDescription("by Android");
		f.setFile("nexus");
		f.setType("special");
		items.add(f);

		return items;
	}

}
