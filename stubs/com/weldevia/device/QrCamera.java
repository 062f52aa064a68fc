/*
 * Stand-in for the phone's camera and the QR decoder behind it (a device, which can't be had here):
 * it hands a scanning screen the text of the QR code held before the lens. A test holds a code up
 * with show(text); a screen that scans hears it once, on the main looper, when both a code is shown
 * and the screen is scanning.
 */
package com.weldevia.device;

import android.os.Handler;
import android.os.Looper;

public final class QrCamera {

	public interface Callback {
		void onDecoded(String text);
	}

	private static String shown;
	private static Callback scanner;

	private QrCamera() {
	}

	/** A code held before the camera. */
	public static synchronized void show(String text) {
		shown = text;
		deliver();
	}

	/** Starts scanning: the callback hears the next code shown. */
	public static synchronized void scan(Callback callback) {
		scanner = callback;
		deliver();
	}

	public static synchronized void stop() {
		scanner = null;
	}

	private static void deliver() {
		if (shown != null && scanner != null) {
			final Callback callback = scanner;
			final String text = shown;
			scanner = null;
			shown = null;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.onDecoded(text);
				}
			});
		}
	}
}
