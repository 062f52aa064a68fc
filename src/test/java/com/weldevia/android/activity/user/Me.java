/*
 * Shared steps for the account tests. They sign a user in on both the store and the app side,
 * start the app and go to the Me tab, and tap with the repeat-click guard reset. They also load
 * the page a payment screen posted, wait for a tip to show and then go, and search a view tree for
 * a shown text. Most tests start with signIn and reach screens through menu, open or tap.
 */
package com.weldevia.android.activity.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.LanucherActivity;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.activity.commons.PayActivity;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The signed-in user of the account tests, and the way to the "Me" tab's screens. */
final class Me {

	private Me() {
	}

	/** A user of the backend stand-in, signed in on this phone as after log in. */
	static Store.User signIn(String phone) {
		// The user must exist in the store before its session is opened; Host.signIn then puts the
		// same user on the app side.
		Store.User user = Backend.store().addUser(phone, "secret1");
		Backend.store().openSession(user);
		Host.signIn(user);
		return user;
	}

	/** Starts the app, goes to the "Me" tab and taps the row with the id; returns the screen it opens. */
	static Activity open(int id) throws Exception {
		// The intent from tap is only recorded by Robolectric, so Host.start is what actually
		// creates the screen.
		return Host.start(tap(id));
	}

	/** As open, but returns what the tap asks Android to start. */
	static Intent tap(int id) throws Exception {
		menu().findViewById(id).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the app and goes to the "Me" tab, once it shows the account summary it asks for. */
	static MenuActivity menu() throws Exception {
		Host.show(LanucherActivity.class, new Intent());
		// Runs the clock 1.6 s so the launcher has started the menu screen that Host.next then
		// takes.
		Host.pass(1600);
		MenuActivity menu = (MenuActivity) Host.next();
		menu.findViewById(R.id.menu_layout_4).performClick();
		// checkUpdateTime for UPDATE_TIME_HOME turning false is taken as the sign that the tab's
		// summary has arrived.
		Host.waitUntil(() -> !PreferenceManager.checkUpdateTime("UPDATE_TIME_HOME"));
		return menu;
	}

	/**
	 * A tap after a while: the app drops a second tap within 1.5 s of the machine's clock on the same
	 * id, and its bound clicks a second tap before the main looper ran.
	 */
	static void tap(View view) {
		// Runs tasks already posted to the main looper, then zeroes lastClickTime so the guard
		// sees the last click as long past.
		Host.pass(0);
		ReflectionHelpers.setStaticField(ButtonRepeatUtil.class, "lastClickTime", 0L);
		view.performClick();
	}

	/** The payment provider's page the payment screen posted, as its WebView would load it. */
	static String page(PayActivity pay) throws Exception {
		return Host.loadPostedPage(pay.findViewById(R.id.webview_content));
	}

	/**
	 * Whether the screen shows the tip (waiting for the backend's answer while the clock runs, so
	 * that tips queued before it go), then lets the tip go.
	 */
	static boolean tip(Activity activity, int text) throws InterruptedException {
		// Up to 400 rounds of 50 ms on the clock plus 10 ms real sleep, so at most 20 s of clock
		// and about 4 s of real time while the backend answers.
		for (int i = 0; i < 400 && !shows(activity, text); i++) {
			Host.pass(50);
			Thread.sleep(10);
		}
		boolean shown = shows(activity, text);
		// Runs the clock on so this tip is gone before the next check and can't be mistaken for a
		// later one.
		Host.pass(3000);
		return shown;
	}

	/** Whether the screen (tips included) shows the text. */
	static boolean shows(Activity activity, int text) {
		return find(activity.getWindow().getDecorView(), activity.getString(text)) != null;
	}

	static TextView find(View view, String text) {
		// Depth-first, and only shown TextViews with exactly this text count; the first match in
		// child order wins.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
