/*
 * Helpers that turn a stream into bytes or a text into an int, giving null or 0 instead of
 * throwing.
 */
package com.netease.tech.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonUtils {
	/**
	 * Reads the stream to its end; null for no stream or when it cannot be read.
	 */
	public static byte[] readBytes(InputStream in) {
		if (in == null)
			return null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads up to 4096 bytes at a time; a 10000-byte stream takes three reads plus the
			// final -1.
			byte[] buffer = new byte[4096];
			int n;
			// The stream is not closed here; the caller still owns it.
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 0 when the text is no number.
	 */
	public static int parseInt(String text) {
		try {
			// Surrounding spaces are trimmed, so " 42 " gives 42; a null text throws
			// NullPointerException, which is not caught.
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
