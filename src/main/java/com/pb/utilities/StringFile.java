/*
 * Static helpers that wrap each stream in a UTF-8 reader or writer, read or write everything in
 * one pass, and close it in a finally block. Name-based methods open the stream through the
 * Context; path methods open it through java.io. Write failures are swallowed, so a caller cannot
 * tell a failed write from a successful one.
 */
package com.pb.utilities;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Whole-file text I/O (UTF-8): the app's internal files by name, files at a path, and streams.
 * Lines read are joined with "\n". A file that cannot be read gives null; nothing throws a checked
 * exception.
 */
public class StringFile {

	/**
	 * Text of the internal file, or null if it does not exist.
	 */
	public static String read(Context c, String fileName) {
		try {
			// A missing file makes openFileInput throw FileNotFoundException, which is an
			// IOException, so the result is null.
			return read(c, c.openFileInput(fileName));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Whole stream as text, which is then closed; null if it cannot be read.
	 */
	public static String read(Context c, InputStream is) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			try {
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					// readLine strips "\n", "\r\n" or "\r", so every line end comes back as "\n".
					sb.append(line).append('\n');
				}
				// No "\n" after the last line.
				if (sb.length() > 0) {
					// So a trailing line break is lost: "a\nb\n" reads as "a\nb". An empty stream
					// gives "" rather than null.
					sb.setLength(sb.length() - 1);
				}
				return sb.toString();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Replaces the internal file (private to the app) with text.
	 */
	public static void write(Context c, String fileName, String text) {
		try {
			// MODE_PRIVATE replaces any existing content rather than appending to it.
			write(c.openFileOutput(fileName, Context.MODE_PRIVATE), text);
		} catch (IOException e) {
		}
	}

	public static boolean fileExists(Context c, String fileName) {
		return c.getFileStreamPath(fileName).exists();
	}

	/**
	 * Text of the file at that path, or null if it cannot be read.
	 */
	public static String readFromPath(String fullPath) {
		try {
			return read(null, new FileInputStream(fullPath));
		} catch (IOException e) {
			return null;
		}
	}

	public static String readFromPath(String dir, String fileName) {
		return readFromPath(new File(dir, fileName).getPath());
	}

	/**
	 * Writes text to dir/fileName, creating the folder when missing.
	 */
	public static void writeToPath(String text, String dir, String fileName) {
		// The result of mkdirs is ignored. If the folder cannot be made, FileOutputStream throws
		// and the write is silently skipped.
		new File(dir).mkdirs();
		try {
			write(new FileOutputStream(new File(dir, fileName)), text);
		} catch (IOException e) {
		}
	}

	// A null text leaves the file empty.
	private static void write(OutputStream os, String text) throws IOException {
		Writer writer = new OutputStreamWriter(os, "UTF-8");
		try {
			if (text != null) {
				writer.write(text);
			}
		} finally {
			writer.close();
		}
	}
}
