/*
 * Static helpers, shared by the passport tests, that type into fields, tap controls and read the
 * tip dialog on Robolectric activities driven by Host.
 */
package com.weldevia.android.activity.passport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.weldevia.android.Host;

import org.robolectric.RuntimeEnvironment;

/** What a user does on the passport screens: type, tap, read the tip the screen shows. */
final class Passport {

	private Passport() {
	}

	static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** Taps a control as a finger would: only a shown, enabled one takes the tap. */
	static void tap(Activity screen, int control) {
		// checkedPerformClick fails instead of clicking when the view is hidden or disabled, which
		// lets tests catch a control that should not take the tap.
		shadowOf((android.view.View) screen.findViewById(control)).checkedPerformClick();
	}

	/** Taps, waits until the backend's answer shows a tip, returns it and lets it go. */
	static String tapForTip(Activity screen, int control) throws InterruptedException {
		tap(screen, control);
		Host.waitUntil(() -> tip(screen) != null);
		String tip = tip(screen);
		// Lets the tip's display time pass, so it is gone before the next tap reads a tip.
		Host.pass(1500);
		return tip;
	}

	/** Waits until the app asks for its next screen, and shows it. */
	static Activity awaitNext() throws Exception {
		// Peeks at the application's started activities, so it catches a screen started from any
		// activity.
		Host.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return Host.next();
	}

	/** The text of the tip the screen shows, or null. */
	static String tip(Activity screen) {
		// Looks for android.R.id.message in this screen's own window, where the tip dialog shows
		// it.
		TextView message = screen.getWindow().getDecorView().findViewById(android.R.id.message);
		return message == null ? null : message.getText().toString();
	}
}
