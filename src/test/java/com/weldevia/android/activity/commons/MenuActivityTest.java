/*
 * Before each test, logs a user in and goes from the launcher to the menu. The tests then drive
 * the menu's "Me" tab and its broadcast receivers. The summary test sets figures on the store
 * user, checks how they are formatted and copied to preferences, then clicks each entry in turn
 * and matches the class of the started activity. The last test sends the app's action strings for
 * login status and the red dot, plus the system locale change.
 */
package com.weldevia.android.activity.commons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.loan.LoanListActivity;
import com.weldevia.android.activity.user.NewUserInfoActivity;
import com.weldevia.android.activity.user.SettingActivity;
import com.weldevia.android.activity.user.UserBalanceActivity;
import com.weldevia.android.activity.user.UserBoonActivity;
import com.weldevia.android.activity.user.UserInfoActivity;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

/** The "Me" tab's account summary and where its entries lead, and what the menu listens for. */
public class MenuActivityTest extends BackendTest {

	private Store.User user;
	private Activity menu;

	@Before
	public void loggedInFromTheStart() throws Exception {
		user = Backend.store().addUser("13800000001", "secret1");
		Backend.store().openSession(user);
		Host.signIn(user);
		Host.show(LanucherActivity.class, new Intent());
		// 1600 ms gets past the launcher's hand-over delay, so Host.next returns the menu.
		Host.pass(1600);
		menu = Host.next();
	}

	private String text(int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	@Test
	public void meTabShowsTheSummaryAndItsEntriesOpenTheirScreens() throws Exception {
		// 1234.5 is shown with two decimals as 1234.50. The wait below keys on that text because
		// the tab loads its figures asynchronously.
		user.surplus = new BigDecimal("1234.5");
		// yeepayStatus 1 makes the pay-phone row visible. The next test leaves it unset and finds
		// the pay-password row gone.
		user.yeepayStatus = 1;
		Store.User friend = Backend.store().addUser("13800000002", "secret2");
		// The friend's contact entry for this user carries account 2000, which the tab shows as
		// 2,000 with a thousands separator.
		Backend.store().addContact(friend, "Me", user.phone).account = 2000;
		menu.findViewById(R.id.menu_layout_4).performClick();
		Host.waitUntil(() -> text(R.id.newuser_my_surplus).equals("1234.50"));
		assertEquals("1234.50", text(R.id.newuser_my_surplus));
		assertEquals("13800000001", text(R.id.user_user_phone));
		assertEquals("2,000", text(R.id.newuser_my_balance));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.newuser_setting_yeepayphone).getVisibility());
		assertEquals(user.balance, PreferenceManager.getUserBalance());

		// The two arrays pair up by index, so entry i must start screens[i]. user_user_loan and
		// user_all_order both open LoanListActivity.
		int[] entries = {R.id.user_userinfo_layout, R.id.user_least_money, R.id.user_cash_paper, R.id.user_credit_limit,
				R.id.user_setting_about, R.id.user_user_loan, R.id.user_all_order, R.id.newuser_setting_yeepaypassword};
		Class<?>[] screens = {NewUserInfoActivity.class, UserBalanceActivity.class, UserBoonActivity.class, UserInfoActivity.class,
				SettingActivity.class, LoanListActivity.class, LoanListActivity.class, PayActivity.class};
		for (int i = 0; i < entries.length; i++) {
			menu.findViewById(entries[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each turn of the loop sees
			// only its own click's start.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Lets work posted by the click run before the next entry is clicked.
			Host.pass(10);
		}
	}

	@Test
	public void payRowsHideWithoutAPaymentAccount() throws Exception {
		menu.findViewById(R.id.menu_layout_4).performClick();
		Host.waitUntil(() -> text(R.id.user_user_phone).equals(user.phone));
		// Without yeepayStatus set, the pay-password row is gone and surplus shows as 0.00.
		assertEquals(View.GONE, menu.findViewById(R.id.newuser_setting_yeepaypassword).getVisibility());
		assertEquals("0.00", text(R.id.newuser_my_surplus));
	}

	@Test
	public void loginStatusRedDotAndLocaleBroadcastsReachTheMenu() throws Exception {
		// Waiting for the phone number in preferences ensures the menu has stored the user before
		// the status broadcast is sent.
		Host.waitUntil(() -> user.phone.equals(PreferenceManager.getUserPhone()));
		// idFlag is set on the store user, but the preference's ID-card status becomes 1 only once
		// the login-status broadcast has been handled.
		user.idFlag = 1;
		menu.sendBroadcast(new Intent("Intent.BROADCAST_LOGIN_STATUS"));
		Host.waitUntil(() -> PreferenceManager.getUserIDCardStatus() == 1);
		assertEquals(1, PreferenceManager.getUserIDCardStatus());

		menu.sendBroadcast(new Intent("Intent.ACTION_SHOW_NOTIFICATION_MESSAGE"));
		Host.pass(10);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.notification_image).getVisibility());
		menu.sendBroadcast(new Intent("Intent.ACTION_HIDE_NOTIFICATION_MESSAGE"));
		Host.pass(10);
		assertEquals(View.GONE, menu.findViewById(R.id.notification_image).getVisibility());

		// A locale change starts the launcher again, which shows up as the next started intent.
		menu.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		Host.pass(10);
		assertEquals(LanucherActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
