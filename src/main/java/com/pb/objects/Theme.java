/*
 * Immutable value object that the theme lists read. Every field is set once by the constructor,
 * and only name, description, preview and settings have getters. Callers must check getSettings
 * for null before applying it.
 */
package com.pb.objects;

import android.graphics.drawable.Drawable;

/**
 * A look preset of a widget as the theme lists show it: name, description, preview, type ("app"
 * for a built-in preset) and the values it applies (null for the "customize" entry).
 */
public class Theme {

	private final String name;
	private final String description;
	private final Drawable preview;
	private final String type;
	private final ThemeSettings settings;

	public Theme(String name, String description, Drawable preview, String type, ThemeSettings settings) {
		this.name = name;
		this.description = description;
		this.preview = preview;
		this.type = type;
		this.settings = settings;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Drawable getPreview() {
		return preview;
	}

	public ThemeSettings getSettings() {
		return settings;
	}
}
