/*
 * Converts between strings and bytes using the UTF-8 charset from CharsetConstants, and passes a
 * null input through as null.
 */
package com.weldevia.codec;

import com.weldevia.commons.CharsetConstants;

import java.nio.charset.Charset;

public class StringBytes {
	public static String bytesToString(byte[] bytes) {
		return bytesToString(bytes, CharsetConstants.UTF_8);
	}

	private static String bytesToString(byte[] bytes, Charset charset) {
		return bytes == null ? null : new String(bytes, charset);
	}

	public static byte[] stringToBytes(String string) {
		return stringToBytes(string, CharsetConstants.UTF_8);
	}

	private static byte[] stringToBytes(String string, Charset charset) {
		return string == null ? null : string.getBytes(charset);
	}
}
