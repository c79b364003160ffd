/*
 * Mutable bean whose identity is only type and file. A theme rebuilt from saved strings therefore
 * equals the scanned one with the same source, even though name, preview and description differ.
 */
package com.pb.weather;

import android.graphics.Bitmap;

/**
 * A weather icon theme. type is one of WeatherPreferences.THEME_TYPE_*; file is the asset folder,
 * the zip name or the directory path that the matching WeatherIcons class reads the icons from.
 */
public class WeatherTheme {

	private String name;
	private String description;
	private Bitmap preview;
	private String type;
	private String file;

	/**
	 * Description and preview stay null until their setters are called.
	 */
	public WeatherTheme(String name, String type, String file) {
		this.name = name;
		this.type = type;
		this.file = file;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Bitmap getPreview() {
		return preview;
	}

	public void setPreview(Bitmap preview) {
		this.preview = preview;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	/**
	 * Two themes are the same when type and file match: a saved theme has no preview or
	 * description, the scanned ones do.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof WeatherTheme)) {
			return false;
		}
		WeatherTheme t = (WeatherTheme) o;
		return type.equals(t.type) && file.equals(t.file);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, joined with "/", so equal themes always
		// share a hash code and can be found in hash-based collections.
		return (type + "/" + file).hashCode();
	}

}
