/*
 * A single public constant that aliases StandardCharsets.UTF_8, with no other state or behaviour.
 */
package com.weldevia.commons;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charsets shared by the codec classes, so text never depends on the platform default.
 */
public class CharsetConstants {
	public static final Charset UTF_8 = StandardCharsets.UTF_8;
}
