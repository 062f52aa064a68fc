package com.weldevia.android.activity.loan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.LanucherActivity;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.activity.commons.PayActivity;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Loans;
import com.weldevia.backend.Store;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;

/**
 * Two users of the backend stand-in who know each other: me on this phone, and a friend somewhere
 * else whose contact book holds me (so I see the friend's requests), both with their real names
 * checked and a payment account.
 */
final class Lending {

	/**
	 * Field initialisers run before the constructor body, so both users exist when the contacts
	 * are added.
	 */
	final Store.User me = user("13800000001", "Zhao");
	final Store.User friend = user("13800000002", "Qian");
	final Loans loans = Backend.store().loans;

	Lending() {
		Backend.store().addContact(friend, "Zhao", me.phone).account = 1000;
		Backend.store().addContact(me, "Qian", friend.phone).account = 2000;
	}

	private static Store.User user(String phone, String name) {
		// Marks the identity checked and the payment account open, then opens a backend session
		// for the user.
		Store.User user = Backend.store().addUser(phone, "secret1");
		user.idFlag = 1;
		user.idName = name;
		user.yeepayStatus = 1;
		Backend.store().openSession(user);
		return user;
	}

	/** The phone after my log in and the menu's account summary: the launcher hands over to the menu. */
	MenuActivity start() throws Exception {
		// The preferences mirror the user's flags so the menu starts with them set. The 1600 ms
		// pass lets the launcher hand over before the next started activity is taken.
		Host.signIn(me);
		PreferenceManager.setUserIDCardStatus(1);
		PreferenceManager.setUserYeePayRegisterStatus(me.yeepayStatus);
		PreferenceManager.setUserCreditTotalSum(2000);
		Host.show(LanucherActivity.class, new Intent());
		Host.pass(1600);
		return (MenuActivity) Host.next();
	}

	/** The loans tab, once its feed shows the number of rows. */
	static ListView loanTab(MenuActivity menu, int rows) throws Exception {
		menu.findViewById(R.id.menu_layout_3).performClick();
		ListView feed = menu.findViewById(R.id.xlistview_borrowloan);
		// Counts the wrapped adapter, so the feed's header and footer views are not included.
		Host.waitUntil(() -> ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter().getCount() == rows);
		return feed;
	}

	/** Waits for the order's detail to come in (the screen notes the time of its last refresh). */
	static void refreshed(OrderDetailActivity detail) throws InterruptedException {
		// The push time is a shared preference, not tied to this screen. A value left by an
		// earlier detail would end the wait at once, which is why ListsTest clears it before each
		// open.
		Host.waitUntil(() -> PreferenceManager.getOrderDetailPushTime() != null && !PreferenceManager.getOrderDetailPushTime().isEmpty());
	}

	/** The Me tab's order button: the list it opens, once it shows the number of rows. */
	static ListView orderList(MenuActivity menu, int button, int rows) throws Exception {
		return rows(orderListScreen(menu, button), rows);
	}

	static Activity orderListScreen(MenuActivity menu, int button) throws Exception {
		tap(menu.findViewById(R.id.menu_layout_4));
		tap(menu.findViewById(button));
		return Host.next();
	}

	/** The order list on the screen, once it shows the number of rows. */
	static ListView rows(Activity screen, int rows) throws Exception {
		// The list and its adapter may not exist yet, so both are checked for null on each poll.
		Host.waitUntil(() -> {
			ListView list = screen.findViewById(R.id.xlistview_loanlist);
			return list != null && list.getAdapter() != null
					&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == rows;
		});
		return screen.findViewById(R.id.xlistview_loanlist);
	}

	/** The row of a list (0 the first), scrolled into view. */
	static View row(ListView list, int row) {
		// Child views exist only for visible rows, so after scrolling the index is taken relative
		// to the first visible position. The short pass lets the list lay out first.
		list.setSelection(list.getHeaderViewsCount() + row);
		Host.pass(50);
		return list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
	}

	/** The friend's request for a loan, as the friend's phone would have made it. */
	Loans.Order friendAsks(String principal) {
		return loans.release(friend, new BigDecimal(principal), Loans.term(3), new BigDecimal("12"), 1);
	}

	/** An order of mine that the friend lent and paid: the loan runs. */
	Loans.Order myRunningLoan(String principal) {
		Loans.Order order = loans.release(me, new BigDecimal(principal), Loans.term(3), new BigDecimal("12"), 1);
		// Accept sets the friend as lender, and then book and fund run in that order before the
		// order is returned.
		loans.accept(order, friend, 1);
		loans.book(friend, 1, order.principal);
		loans.fund(order);
		return order;
	}

	/** A row of the user's ledger, counted back from the newest (0). */
	static Store.Entry entry(Store.User user, int back) {
		// Indexed from the end: back 0 is the last entry and back 1 the one before it.
		return user.ledger.get(user.ledger.size() - 1 - back);
	}

	/** On the code screen: types the SMS code of the type once it came, confirms, and shows the payment page. */
	PayActivity codeAndPay(PrePayActivity prePay, String type) throws Exception {
		// The code exists only after the screen has requested it, hence the wait.
		Host.waitUntil(() -> Backend.store().code(me.phone, type) != null);
		type(prePay, R.id.edittext_borrowingconfirmation_code, Backend.store().code(me.phone, type));
		tap(prePay.findViewById(R.id.textview_payment_ok));
		Host.waitUntil(() -> shadowOf(prePay).peekNextStartedActivity() != null);
		return (PayActivity) Host.next();
	}

	/** The payment provider's page the payment screen posted, as its WebView would load it. */
	static String page(PayActivity pay) throws Exception {
		return Host.loadPostedPage(pay.findViewById(R.id.webview_content));
	}

	/** A tap after a while: the app drops a second tap within 1.5 s of the machine's clock on the same id. */
	static void tap(View view) {
		Host.pass(0);
		// Resetting the static click time makes the repeat guard treat the last click as long
		// past, so each tap gets through whatever the clock reads.
		ReflectionHelpers.setStaticField(ButtonRepeatUtil.class, "lastClickTime", 0L);
		view.performClick();
	}

	static void type(Activity activity, int id, String text) {
		TextView field = activity.findViewById(id);
		field.requestFocus();
		field.setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Whether the dialog on top shows the text. */
	static boolean dialogShows(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog can still be the latest one, so isShowing is checked as well.
		return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
	}

	/** Taps OK on the confirmation dialog on top. */
	static void confirm() {
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.textview_confirmdialog_ok));
	}

	/** Checks that the screen shows the text once what it waits for came in. */
	static void see(Activity activity, String text) throws InterruptedException {
		Host.waitUntil(() -> shows(activity, text));
		assertTrue(text, shows(activity, text));
	}

	/** Checks that the screen shows a tip with the text, then lets the tip go. */
	static void tip(Activity activity, String text) throws InterruptedException {
		Host.waitUntil(() -> shows(activity, text));
		assertTrue(text, shows(activity, text));
		// Passing 3000 ms lets the tip run out, so anything that follows it, such as a screen
		// closing, has happened before the test goes on.
		Host.pass(3000);
	}

	/** Whether the screen (its tips included) shows the text. */
	static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	/**
	 * Searches the view tree depth first. Only shown text views count, and buttons and edit fields
	 * match too because they are TextViews.
	 */
	static boolean shows(View view, String text) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
