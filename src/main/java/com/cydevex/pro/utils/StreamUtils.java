/*
 * Reads an InputStream fully into a String in two different ways and closes the stream afterwards,
 * even when reading throws; a null stream gives an empty string.
 */
package com.cydevex.pro.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtils {

	/**
	 * Decodes as UTF-8 in 1024-char chunks, so line breaks and all other characters are kept
	 * exactly.
	 */
	public static String convertToString(InputStream is) throws IOException {
		StringWriter writer = null;
		String charset = null;
		if (is != null) {
			writer = new StringWriter();
			char[] buffer = new char[1024];
			try {
				charset = "UTF-8";
				Reader reader = new BufferedReader(new InputStreamReader(is,
						charset), 1024);
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				is.close();
			}
		} else {
			return "";
		}
		return writer.toString();

	}

	/**
	 * Uses the platform default charset and drops line terminators, so "a\nb" becomes "ab".
	 */
	public static String convertInputStreamToString(InputStream is)
			throws IOException {
		String out = "";
		if (is != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					out = out + line;
				}
			} finally {
				is.close();
			}
		} else {
			return "";
		}
		return out;
	}

}
