/*
 * Each get loads a fresh Properties from the file. Each put loads it, changes one key, serializes
 * with Properties.store and rewrites the whole file, all under the static LOCK. Booleans are
 * stored as "true"/"false" and ints as decimal text, so any other text reads as the default.
 */
package com.pb.utilities;

import android.content.Context;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

/**
 * Typed values kept as text (java.util.Properties) in the app's internal file of the given name,
 * the same file StringFile.read/write use. The file is read on every get and put, so every Pref
 * sees the others' writes and a restored file. A missing or unparsable value gives the default.
 */
public class Pref {

	// One lock for all instances, so a put does not lose another's write.
	private static final Object LOCK = new Object();

	private final Context c;
	private final String fileName;

	public Pref(Context c, String fileName) {
		this.c = c;
		this.fileName = fileName;
	}

	public boolean getValue(String key, boolean defaultValue) {
		String value = get(key);
		// Only these exact lowercase strings match; "TRUE" or "1" fall through to defaultValue.
		if ("true".equals(value)) {
			return true;
		} else if ("false".equals(value)) {
			return false;
		}
		return defaultValue;
	}

	public int getValue(String key, int defaultValue) {
		return JavaUtils.getIntegerValueOfString(get(key), defaultValue);
	}

	public String getValue(String key, String defaultValue) {
		String value = get(key);
		return value == null ? defaultValue : value;
	}

	public void putValue(String key, boolean value) {
		put(key, String.valueOf(value));
	}

	public void putValue(String key, int value) {
		put(key, String.valueOf(value));
	}

	public void putValue(String key, String value) {
		put(key, value);
	}

	private String get(String key) {
		synchronized (LOCK) {
			return load().getProperty(key);
		}
	}

	// A null value removes the key, so it reads as its default again.
	private void put(String key, String value) {
		synchronized (LOCK) {
			Properties p = load();
			if (value == null) {
				p.remove(key);
			} else {
				p.setProperty(key, value);
			}
			StringWriter w = new StringWriter();
			try {
				// A StringWriter does not fail on write, so after store returns w holds the full
				// serialized text.
				p.store(w, null);
			} catch (IOException e) {
			}
			StringFile.write(c, fileName, w.toString());
		}
	}

	// The values in the file; none when it is missing or cannot be parsed.
	private Properties load() {
		Properties p = new Properties();
		String text = StringFile.read(c, fileName);
		if (text != null) {
			try {
				p.load(new StringReader(text));
			} catch (IOException e) {
			} catch (IllegalArgumentException e) {
				p.clear();
			}
		}
		return p;
	}
}
