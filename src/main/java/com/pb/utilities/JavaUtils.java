/*
 * Static helpers for Strings and XML nodes. The number parsers trim the text and fall back to the
 * caller's default instead of throwing.
 */
package com.pb.utilities;

import java.io.InputStream;

import org.w3c.dom.Node;

/**
 * String checks and lenient number parsing: a missing or unparsable number gives the default.
 */
public class JavaUtils {

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static int getIntegerValueOfString(String s, int defaultValue) {
		try {
			// A null s throws NullPointerException at trim, and bad text throws
			// NumberFormatException; both are RuntimeExceptions, so both give the default. For
			// example, " 42 " gives 42, while "4.2" or null give defaultValue.
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public static long getLongValueOfString(String s, long defaultValue) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public static float getFloatValueOfString(String s, float defaultValue) {
		try {
			return Float.parseFloat(s.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public static double getDoubleValueOfString(String s, double defaultValue) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/**
	 * The whole stream as text, lines joined with "\n"; null if it cannot be read.
	 */
	public static String convertStreamToString(InputStream is) {
		// StringFile's stream overload reads without a Context and closes the stream when done.
		return StringFile.read(null, is);
	}

	/**
	 * The node's value, or null for a missing node (the first child of an empty element).
	 */
	public static String getNodeValue(Node node) {
		return node == null ? null : node.getNodeValue();
	}
}
