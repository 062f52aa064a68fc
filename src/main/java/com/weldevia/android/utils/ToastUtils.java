/*
 * Shows short toasts with the application instance as context. The debug variant shows only when
 * the IS_DUBUG meta flag is true.
 */
package com.weldevia.android.utils;

import android.widget.Toast;

import com.weldevia.android.activity.commons.BaseApplication;

/**
 * provide customized toast message
 *
 */
public class ToastUtils {
	/**
	 * Read once when the class loads; later changes are not seen.
	 */
	private static final boolean debugEnabled = AppUtils.getMetaBoolean("IS_DUBUG");
	
	public static void showToast(int resid) {
		Toast.makeText(BaseApplication.getInstance(), resid, Toast.LENGTH_SHORT).show();
	}
	
	public static void showDebugToast(String message) {
		if (debugEnabled) {
			Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void showLongToast(String message) {
		Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
	}
	
}
