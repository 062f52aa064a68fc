/*
 * Builds a user with three contacts through CreditTab, opens the batch screen from the credit
 * tab's batch menu for one tier, and taps contacts on it. Each tap toggles a contact and updates
 * the remaining-credit label, and a pick the balance can no longer cover is refused. Confirming
 * finishes the screen. After pending services run, the credit tab's contact list and the store's
 * accounts both show the grants.
 */
package com.weldevia.android.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.fragment.credit.ContactFragment;
import com.weldevia.android.fragment.credit.CreditTab;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Granting one tier to many contacts at once. */
public class ContactBatchActivityTest extends BackendTest {

	private Store.User me;
	/**
	 * Set by batch, so the first test can read the credit tab's contact list after the batch
	 * screen finishes.
	 */
	private Activity menu;

	@Before
	public void backend() throws Exception {
		me = CreditTab.user("13800000001", "Bob", "13800000002", "Alice", "13900000003", "Carol", "13900000004");
	}

	/** The credit tab's batch button, then the tier in its menu: the batch screen. */
	private Activity batch(String tier) throws Exception {
		menu = CreditTab.creditTab(me);
		menu.findViewById(R.id.relativelayout_batch).performClick();
		PopupWindow tiers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The tier is chosen by its row text, so "1000" grants 1,000 to each picked contact.
		CreditTab.tap(tiers.getContentView().findViewById(R.id.listview_contact_batch_menu), tier);
		Activity batch = Host.next();
		// Waits for more than two rows, so all three contacts have loaded before any tap.
		Host.waitUntil(() -> CreditTab.rows(batch.findViewById(R.id.list_view)).size() > 2);
		return batch;
	}

	@Test
	public void theChosenContactsGetTheTierAndTheListShowsIt() throws Exception {
		Activity batch = batch("1000");
		ListView contacts = batch.findViewById(R.id.list_view);
		CreditTab.tap(contacts, "Alice");
		CreditTab.tap(contacts, "Carol");
		// The label shows the balance left after both picks, 8,000 here.
		assertEquals("8,000元", ((TextView) batch.findViewById(R.id.textview_contact_account)).getText().toString());
		batch.findViewById(R.id.imageview_batch).performClick();
		Host.waitUntil(batch::isFinishing);
		// The grants go through a background service, so pending services run before the list and
		// the store are checked.
		Host.runServices();
		ListView list = CreditTab.list(menu, ContactFragment.class);
		Host.waitUntil(() -> CreditTab.rows(list).contains("Carol 0人已授信TA  1,000 元"));
		assertTrue(CreditTab.rows(list).contains("Alice 0人已授信TA  1,000 元"));
		assertTrue(CreditTab.rows(list).contains("Bob 0人已授信TA  未授信"));
		int[] accounts = new int[3];
		for (int i = 0; i < 3; i++) {
			accounts[i] = Backend.store().contactsOf(me).get(i).account;
		}
		// The store's contacts come in the order Bob, Alice, Carol: Bob was not picked and keeps
		// 0, while the other two hold 1000 each.
		assertEquals("[0, 1000, 1000]", Arrays.toString(accounts));
		// Only the two 1,000 grants come out of the balance.
		assertEquals(Store.CREDIT_QUOTA - 2000, me.balance);
	}

	@Test
	public void contactsBeyondWhatTheBalanceCoversAreRefused() throws Exception {
		// 1500 covers one 1,000 grant but not two.
		me.balance = 1500;
		Activity batch = batch("1000");
		ListView contacts = batch.findViewById(R.id.list_view);
		TextView left = batch.findViewById(R.id.textview_contact_account);
		CreditTab.tap(contacts, "Alice");
		// Alice's pick leaves 1500 - 1000 = 500. Bob then needs 1000, which is more than 500, so
		// he is refused with a toast and the label stays the same.
		assertEquals("500元", left.getText().toString());
		CreditTab.tap(contacts, "Bob");
		assertEquals("可分配的授信额度不足，无法调整", ShadowToast.getTextOfLatestToast());
		assertEquals("500元", left.getText().toString());
		// Tapping Alice again unpicks her and restores 1,500, after which Bob fits and leaves 500.
		CreditTab.tap(contacts, "Alice");
		assertEquals("1,500元", left.getText().toString());
		CreditTab.tap(contacts, "Bob");
		assertEquals("500元", left.getText().toString());
	}
}
