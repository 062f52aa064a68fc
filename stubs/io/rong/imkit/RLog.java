/*
 * Stand-in for the IM SDK (io.rong.imkit), which no registry serves: debug logging tagged with the
 * caller's class.
 */
package io.rong.imkit;

import android.util.Log;

public final class RLog {

	private RLog() {
	}

	public static int d(Object owner, String tag, String msg) {
		return Log.d(owner.getClass().getSimpleName(), tag + ": " + msg);
	}
}
