package com.weldevia.android.utils;

/**
 * Reader of on/off settings: a key reads as the manifest's meta-data of that name, as AppUtils
 * reads it, so each switch has one source.
 */
public class AppConfig {

	public static boolean getBoolean(String key) {
		return AppUtils.getMetaBoolean(key);
	}
}
