/*
 * Mutable description of a font whose identity is only its file and type. equals and hashCode
 * ignore name and description, so a Font built with the two-argument constructor matches a fully
 * described one in a list or set.
 */
package com.pb.utilities;

/**
 * A text font: display name, description, file and type. Type "assets" means the file is an asset
 * path for Typeface.createFromAsset; type "special" with file "nexus" is the two-weight Roboto
 * drawing of ImageUtils.
 */
public class Font {

	private String name;
	private String description;
	private String file;
	private String type;

	public Font() {
	}

	public Font(String file, String type) {
		this.file = file;
		this.type = type;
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

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Two fonts are equal when file and type are, whatever their name and description: a font
	 * rebuilt from the stored file and type finds its entry in FontsManager's list.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Font)) {
			return false;
		}
		Font f = (Font) o;
		return same(file, f.file) && same(type, f.type);
	}

	@Override
	public int hashCode() {
		// Combines the same two fields that equals compares, counting null as 0, so equal fonts
		// always share a hash code; for example, two fonts with null file and null type both hash
		// to 0.
		return (file == null ? 0 : file.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
