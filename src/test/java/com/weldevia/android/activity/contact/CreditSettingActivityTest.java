/*
 * Checks the credit setting screen that opens from a contact's detail. Each test signs in the
 * user, walks from the credit tab through the detail to the setting screen, moves its tier seek
 * bar and reads the remaining balance it shows. A granted tier is followed into the store, the
 * detail, the contact list and the credited-users page. A tier costing more than the balance must
 * be refused.
 */
package com.weldevia.android.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.fragment.credit.ContactFragment;
import com.weldevia.android.fragment.credit.CreditTab;
import com.weldevia.android.fragment.credit.CreditUserFragment;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Granting or changing one contact's credit on the tier bar. */
public class CreditSettingActivityTest extends BackendTest {

	private Store.User me;
	private Activity menu;
	private Activity detail;

	@Before
	public void backend() throws Exception {
		me = CreditTab.user("13800000001", "Bob", "13800000002", "Alice", "13900000003");
	}

	/**
	 * Keeps the menu and the detail in fields because the granting test later goes back through
	 * them. The 100 ms pass gives the new screen time before its bar is moved.
	 */
	private Activity setting() throws Exception {
		menu = CreditTab.creditTab(me);
		CreditTab.tap(CreditTab.list(menu, ContactFragment.class), "Bob");
		detail = Host.next();
		Host.waitUntil(() -> detail.findViewById(R.id.contact_credit_list_progress).getVisibility() != View.VISIBLE);
		detail.findViewById(R.id.button_credit).performClick();
		Activity setting = Host.next();
		Host.pass(100);
		return setting;
	}

	@Test
	public void aGrantedTierShowsOnTheDetailTheContactListAndTheCreditedPage() throws Exception {
		Activity setting = setting();
		// Tier 2 costs 1000: the balance shown drops by that much right away, and finishing
		// commits the grant.
		CreditTab.slide(setting.findViewById(R.id.credit_category_listView), 2);
		assertEquals("9,000", ((TextView) setting.findViewById(R.id.user_balance)).getText().toString());
		setting.findViewById(R.id.button_finish).performClick();
		// runServices lets the grant request run; the detail's own figure is then polled because
		// it refreshes on its own.
		Host.runServices();
		Store.Contact bob = Backend.store().contactsOf(me).get(0);
		TextView mine = detail.findViewById(R.id.contact_credit_my_account);
		Host.waitUntil(() -> "1,000".equals(mine.getText().toString()));
		assertEquals(1000, bob.account);
		assertEquals(Store.CREDIT_QUOTA - 1000, me.balance);

		CreditTab.back(detail, menu);
		assertTrue(CreditTab.rows(CreditTab.list(menu, ContactFragment.class)).contains("Bob 1人已授信TA 1,000元 1,000 元"));
		menu.findViewById(R.id.credit_menu_user).performClick();
		Host.pass(100);
		ListView credited = CreditTab.list(menu, CreditUserFragment.class);
		Host.waitUntil(() -> CreditTab.rows(credited).contains("Bob"));
		// Rows 2 and 3 of the credited page are the 1000 tier's header and the contact under it.
		assertEquals(Arrays.asList("1000元 不足5人", "Bob"), CreditTab.rows(credited).subList(2, 4));
	}

	@Test
	public void aTierTheBalanceDoesNotCoverIsRefused() throws Exception {
		// The balance is set before the screen opens, so the screen reads 600.
		me.balance = 600;
		Activity setting = setting();
		SeekBar tiers = setting.findViewById(R.id.credit_category_listView);
		TextView balance = setting.findViewById(R.id.user_balance);
		assertEquals("600", balance.getText().toString());

		CreditTab.slide(tiers, 2);
		// Tier 2 at 1000 exceeds 600, so a toast refuses it and the balance stays unchanged.
		assertEquals("可分配的授信额度不足，无法调整", ShadowToast.getTextOfLatestToast());
		assertEquals("600", balance.getText().toString());
		CreditTab.slide(tiers, 1);
		// Tier 1 is accepted and leaves 100, so it costs 600 − 100 = 500.
		assertEquals("100", balance.getText().toString());
	}
}
