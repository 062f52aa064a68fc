package com.weldevia.android.utils;

/**
 * Plain reader of on/off settings: a key is on only when the JVM system property of that name is
 * "true". Nothing in the app or its start sets one, so every key reads false.
 */
public class AppConfig {

	public static boolean getBoolean(String key) {
		return Boolean.getBoolean(key);
	}
}
