/*
 * Helpers that bring a test to the credit tab and read what its lists show. user() and credit()
 * write accounts, books and credit into the backend store. login() goes from the launcher through
 * the login screen to the menu, and creditTab() then opens the tab and waits for the contact list.
 * list() finds a page's list among the nested fragments, and rows(), tap() and click() work on
 * fresh or on-screen row views through texts(). back(), slide() and pull() stand in for the
 * lifecycle steps and finger gestures that the tests need.
 */
package com.weldevia.android.fragment.credit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.LanucherActivity;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The way to the credit jobs: an account whose contact book the backend holds, logged in from the
 * app's start, on the credit tab; and what a list shows.
 */
public final class CreditTab {

	/**
	 * Password given to every account made here, which login() types in.
	 */
	public static final String PASSWORD = "secret1";

	private CreditTab() {
	}

	/** An account with these contacts in its book (name, phone, name, phone, …). */
	public static Store.User user(String phone, String... book) {
		Store.User user = Backend.store().addUser(phone, PASSWORD);
		// book holds names and phones in pairs; an odd length makes book[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < book.length; i += 2) {
			Backend.store().addContact(user, book[i], book[i + 1]);
		}
		return user;
	}

	/** Another account that grants the phone credit from its own book. */
	public static void credit(String fromPhone, String phone, int account) {
		// Reuses the granting account if it exists, or makes one with an empty book. It then adds
		// the phone to that book under the name "x", carrying the amount, accountId 1 and a
		// lastTime.
		Store.User from = Backend.store().userByPhone(fromPhone);
		Store.Contact contact = Backend.store().addContact(from == null ? user(fromPhone) : from, "x", phone);
		contact.account = account;
		contact.accountId = 1;
		contact.lastTime = "2024-01-01 10:00:00";
	}

	/** Launcher, login with the account's phone and password, the menu: the menu screen. */
	public static Activity login(Store.User user) throws Exception {
		PreferenceManager.setShowLoginGuide(true);
		Host.show(LanucherActivity.class, new Intent());
		// 1600 ms pass, so the launcher's delayed step starts the login screen that Host.next()
		// returns.
		Host.pass(1600);
		Activity login = Host.next();
		((EditText) login.findViewById(R.id.user_phone)).setText(user.phone);
		((EditText) login.findViewById(R.id.user_password)).setText(PASSWORD);
		login.findViewById(R.id.button_login).performClick();
		// Waits for the login's asynchronous answer to start an activity; peeking leaves it queued
		// for Host.next() to take.
		Host.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return Host.next();
	}

	/** Logged in, on the credit tab, its contact page loaded: the menu screen. */
	public static Activity creditTab(Store.User user) throws Exception {
		Activity menu = login(user);
		// The second menu tab is the credit tab; waiting for adapter rows means an account with an
		// empty book makes this call wait on a list that never fills.
		menu.findViewById(R.id.menu_layout_2).performClick();
		Host.pass(100);
		ListView list = list(menu, ContactFragment.class);
		Host.waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
		return menu;
	}

	/** Back from the screen on top to the one under it: the one on top closes, the other resumes. */
	public static void back(Activity top, Activity under) {
		// Lifecycle steps are not driven here by finish(), so the screen beneath is paused and
		// resumed by hand, and 100 ms lets its resumed work run.
		top.finish();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(under);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(under);
		Host.pass(100);
	}

	/** The list of the credit tab's page (ContactFragment, CreditUserFragment, CreditRankFragment). */
	public static ListView list(Activity menu, Class<? extends Fragment> page) {
		// Pages are child fragments of the menu's tab fragments, so both levels are searched; the
		// first matching fragment with a view wins, and AssertionError is thrown if none has one.
		for (Fragment tab : ((FragmentActivity) menu).getSupportFragmentManager().getFragments()) {
			for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
				if (page.isInstance(fragment) && fragment.getView() != null) {
					return fragment.getView().findViewById(R.id.list_view);
				}
			}
		}
		throw new AssertionError("no page " + page.getSimpleName());
	}

	/** The texts of each row the list's adapter gives (headers and footers included), one line each. */
	public static List<String> rows(View list) {
		List<String> rows = new ArrayList<>();
		ListView listView = (ListView) list;
		// A missing list or adapter gives an empty list rather than failing.
		if (listView == null || listView.getAdapter() == null) {
			return rows;
		}
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			StringBuilder text = new StringBuilder();
			// A fresh view is built for every position, including ones off screen. Rows with no
			// visible text are dropped, so an index into the result can differ from the adapter
			// position.
			texts(listView.getAdapter().getView(i, null, listView), text);
			if (text.length() > 0) {
				rows.add(text.toString().trim());
			}
		}
		return rows;
	}

	/** Taps the list's row whose texts contain the given text (the row shown, when it is). */
	public static void tap(View list, String text) {
		ListView listView = (ListView) list;
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			StringBuilder texts = new StringBuilder();
			// The on-screen child is used when the position is visible, so the click reaches the
			// real view; otherwise a fresh view is built from the adapter.
			View row = listView.getChildAt(i - listView.getFirstVisiblePosition());
			row = row != null && i >= listView.getFirstVisiblePosition() ? row : listView.getAdapter().getView(i, null, listView);
			texts(row, texts);
			if (texts.toString().contains(text)) {
				// Rows with their own click listener are clicked directly; the others go through
				// performItemClick with the adapter's item id, so the list's item listener runs.
				// Only the first matching row is tapped.
				if (row.hasOnClickListeners()) {
					row.performClick();
				} else {
					listView.performItemClick(row, i, listView.getAdapter().getItemId(i));
				}
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Clicks the view with the id in the list's rows (a header's or footer's button). */
	public static void click(View list, int id) {
		ListView listView = (ListView) list;
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			// Looks in freshly built row views, so the button's listener must be set when the
			// adapter builds the view; the first row holding the id is clicked.
			View button = listView.getAdapter().getView(i, null, listView).findViewById(id);
			if (button != null) {
				button.performClick();
				return;
			}
		}
		throw new AssertionError("no view " + id);
	}

	/** Drags the seek bar's thumb to the stop and lets go, as a finger would. */
	public static void slide(SeekBar bar, int stop) {
		// Maps the stop onto the track between the paddings; for example, paddings of 10, width
		// 220, max 4 and stop 1 give 10 + 200 × 1 / 4 = 60. The float divisor keeps the fraction.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * stop / (float) bar.getMax();
		float y = bar.getPaddingTop() + 1;
		long time = SystemClock.uptimeMillis();
		// Down, move and up at the same point and time make the thumb land on the stop and be
		// released.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			bar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
		}
	}

	/** Pulls the list down from its top by its height and lets go, as a finger would. */
	public static void pull(ListView list) {
		long time = SystemClock.uptimeMillis();
		// Down at (10, 10), then ten moves 20 ms apart, each a tenth of the height further down,
		// then up at the full height after 220 ms; a height of 500 gives moves at y 60, 110, …,
		// 510.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, 10, 10 + i * list.getHeight() / 10f, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, 10, 10 + list.getHeight(), 0));
	}

	private static void texts(View view, StringBuilder text) {
		// Hidden and gone views are skipped with their children. EditText is skipped, so typed
		// search text never shows in a row, and each text is followed by a space that rows()
		// trims.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && !(view instanceof EditText)) {
			text.append(((TextView) view).getText()).append(' ');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
