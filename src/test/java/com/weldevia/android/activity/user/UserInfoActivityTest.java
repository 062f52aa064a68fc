/*
 * Exercises the credit summary page against the backend store. The page shows the total other
 * contacts credit the user with, how many of them there are, and the user's rank; the rank line
 * opens the ranking. Other tests cover its path to settings and on to login after logout, and a
 * load that waits until connectivity returns. The setup only signs the user in, and each test
 * reaches the page its own way: through the launcher and the menu, or by starting the activity
 * directly. friend() writes contact entries in both books, so the backend counts the friend as
 * crediting the user.
 */
package com.weldevia.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.LanucherActivity;
import com.weldevia.android.activity.contact.CreditRankActivity;
import com.weldevia.android.activity.passport.LoginActivity;
import com.weldevia.android.fragment.credit.CreditRankFragment;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** My credit info page (the older menu's user page), and the network receiver it joins. */
public class UserInfoActivityTest extends BackendTest {

	private Store.User user;

	@Before
	public void loggedIn() throws Exception {
		user = Backend.store().addUser("13800000001", "secret1");
		Backend.store().openSession(user);
		Host.signIn(user);
	}

	/**
	 * Reads a TextView's text by id; callers poll it, because the page fills its fields only after
	 * the backend answers.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A friend of the user's book, crediting the user with the given amount. */
	private Store.User friend(String phone, int credit) {
		// The user lists the friend as "F" plus the phone, and the friend lists the user with the
		// given account, which is the credit the user receives from that friend.
		Store.User friend = Backend.store().addUser(phone, "secret2");
		Backend.store().addContact(user, "F" + phone, phone);
		Backend.store().addContact(friend, "Me", user.phone).account = credit;
		return friend;
	}

	@Test
	public void showsWhoCreditsMeAndMyRankWhichOpensTheRanking() throws Exception {
		// Friends giving 2000 and 500 make the expected total 2,500 from 2 people.
		friend("13800000002", 2000);
		Store.User top = friend("13800000003", 500);
		// A fourth account credits the second friend with 5000, which is more than the user's
		// 2500, so the user is expected at rank 2.
		Backend.store().addContact(Backend.store().addUser("13800000004", "secret4"), "Top", top.phone).account = 5000;
		Host.show(LanucherActivity.class, new Intent());
		Host.pass(1600);
		Activity menu = Host.next();
		menu.findViewById(R.id.menu_layout_4).performClick();
		// Two counted contacts show that the user page has loaded before its credit-limit entry is
		// tapped.
		Host.waitUntil(() -> PreferenceManager.getUserContactSum() == 2);
		menu.findViewById(R.id.user_credit_limit).performClick();
		Activity info = Host.next();
		Host.waitUntil(() -> text(info, R.id.user_total_account).length() > 0);
		// The total is formatted with a thousands separator, so 2500 shows as "2,500".
		assertEquals("2,500", text(info, R.id.user_total_account));
		assertEquals("2位熟人给我授信", text(info, R.id.user_total_sum));
		assertEquals("信用排名第2位", text(info, R.id.user_rank_sum));

		// Tapping the rank line opens CreditRankActivity, and its first fragment must be
		// CreditRankFragment.
		info.findViewById(R.id.user_rank_sum).performClick();
		Activity rank = Host.next();
		assertTrue(rank instanceof CreditRankActivity);
		assertTrue(((FragmentActivity) rank).getSupportFragmentManager().getFragments().get(0) instanceof CreditRankFragment);
	}

	@Test
	public void afterLogOutFromItsSettingsThePageOpensLogin() throws Exception {
		// The page is started through a controller rather than the launcher, so the test can pause
		// and resume it after logging out.
		ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class, new Intent()).setup();
		info.get().findViewById(R.id.relativelayout_main_setting).performClick();
		Activity settings = Host.next();
		settings.findViewById(R.id.button_logout).performClick();
		Host.runServices();
		Host.waitUntil(() -> settings.isFinishing() && user.ticket == null);
		// Pausing and resuming acts as a return to the page after logout, which must then start
		// login; Host.pass(0) runs the work this posts.
		info.pause().resume();
		Host.pass(0);
		assertTrue(Host.next() instanceof LoginActivity);
	}

	@Test
	public void withNoCreditSaysSoAndLoadsOnceTheNetworkComesBack() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no networks and no active network, the page starts offline and loads nothing, so
		// the total is still empty after 2000 ms and a broadcast.
		shadowOf(connectivity).clearAllNetworks();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity info = Host.show(UserInfoActivity.class, new Intent());
		info.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.pass(2000);
		assertEquals("", text(info, R.id.user_total_account));

		// A connected mobile network; its type name is set by reflection because newInstance takes
		// none.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(connectivity).setActiveNetworkInfo(mobile);
		// The broadcast sent with an active network makes the page load; with no friends the total
		// is 0 and the no-credit texts show.
		info.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.waitUntil(() -> text(info, R.id.user_total_account).length() > 0);
		assertEquals("0", text(info, R.id.user_total_account));
		assertEquals("还没有熟人给我授信", text(info, R.id.user_total_sum));
		assertEquals("当前信用排名：0", text(info, R.id.user_rank_sum));
	}
}
