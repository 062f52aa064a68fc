/*
 * Drives the contact detail screen end to end. Each test builds a signed-in user whose first
 * contact already holds 1000 of that user's credit and 2000 from another user. It then opens the
 * credit tab, taps the contact and waits for the detail's credit list to load. The tests read the
 * screen's text views, act through its buttons and confirmation dialogs, and check both the rows
 * shown and the Store objects that the app's own requests change.
 */
package com.weldevia.android.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** A contact's credit detail, renaming it, ignoring it and restoring it. */
public class ContactDetailActivityTest extends BackendTest {

	private Store.User me;
	private Store.Contact bob;
	private Activity menu;

	@Before
	public void backend() throws Exception {
		// The contact's fields are set straight on the store's object, so the app sees a grant of
		// 1000 without going through the setting screen. Taking the same 1000 off the user's
		// balance keeps the books matching, which the ignore test relies on when it expects the
		// balance back at Store.CREDIT_QUOTA.
		me = CreditTab.user("13800000001", "Bob", "13800000002", "Alice", "13900000003");
		bob = Backend.store().contactsOf(me).get(0);
		bob.account = 1000;
		bob.accountId = 2;
		bob.lastTime = "2024-05-01 10:00:00";
		me.balance -= 1000;
		// A second user grants the contact 2000, so the detail shows two crediters, 1000 + 2000 =
		// 3,000 in total, and one row for each tier.
		CreditTab.credit("13800000005", bob.phone, 2000);
		menu = CreditTab.creditTab(me);
	}

	/**
	 * Opens the named contact from the contact list and returns the detail once its progress view
	 * is hidden. Reading values before that would see the screen before its credit list arrived.
	 */
	private Activity detail(String name) throws Exception {
		CreditTab.tap(CreditTab.list(menu, ContactFragment.class), name);
		Activity detail = Host.next();
		Host.waitUntil(() -> detail.findViewById(R.id.contact_credit_list_progress).getVisibility() != View.VISIBLE);
		return detail;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsMyCreditWhoElseCreditsAndByWhichTier() throws Exception {
		Activity detail = detail("Bob");
		assertEquals("Bob", text(detail, R.id.contract_name));
		assertEquals("13800000002", text(detail, R.id.contract_phone));
		assertEquals("1,000", text(detail, R.id.contact_credit_my_account));
		assertEquals("2人已授信TA ", text(detail, R.id.contact_credit_sum));
		assertEquals("3,000", text(detail, R.id.contact_credit_account));
		ListView tiers = detail.findViewById(R.id.contact_credit_listview);
		assertEquals(Arrays.asList("授信1,000元 1 人", "授信2,000元 1 人"), CreditTab.rows(tiers));
	}

	@Test
	public void renameChangesTheNameOnTheServerAndInTheList() throws Exception {
		Activity detail = detail("Bob");
		detail.findViewById(R.id.button_changeName).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edittext_confirmdialog)).setText("Bobby");
		dialog.findViewById(R.id.textview_confirmdialog_ok).performClick();
		// The rename goes through the backend, so the test polls the store object rather than the
		// view, and checks the label only after the store has changed.
		Host.waitUntil(() -> "Bobby".equals(bob.name));
		assertEquals("Bobby", text(detail, R.id.contract_name));
		CreditTab.back(detail, menu);
		// Back on the list, the row joins the new name, the crediter count, the total credit and
		// my own grant.
		assertTrue(CreditTab.rows(CreditTab.list(menu, ContactFragment.class)).contains("Bobby 2人已授信TA 3,000元 1,000 元"));
	}

	@Test
	public void ignoredContactLeavesTheListGivesItsCreditBackAndCanBeRestored() throws Exception {
		Activity detail = detail("Bob");
		detail.findViewById(R.id.button_ignore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.textview_confirmdialog_ok).performClick();
		// Confirming the ignore closes the detail only after the request answers, so the checks
		// below wait for the finish.
		Host.waitUntil(detail::isFinishing);
		assertTrue(bob.ignored);
		// Ignoring hands the 1000 grant back, so the balance rises from quota − 1000 to the quota.
		assertEquals(Store.CREDIT_QUOTA, me.balance);
		ListView contacts = CreditTab.list(menu, ContactFragment.class);
		Host.waitUntil(() -> !CreditTab.rows(contacts).toString().contains("Bob"));
		assertFalse(CreditTab.rows(contacts).toString().contains("Bob"));

		// The ignored-contacts screen opens from a button in the contact list and loads its rows
		// asynchronously, hence the wait before the restore button is tapped.
		CreditTab.click(contacts, R.id.button_contract_ignore);
		Activity ignored = Host.next();
		ListView list = ignored.findViewById(R.id.list_view);
		Host.waitUntil(() -> CreditTab.rows(list).toString().contains("Bob"));
		CreditTab.click(list, R.id.button_contact_ignore_cancel);
		Host.waitUntil(() -> !bob.ignored && !CreditTab.rows(list).toString().contains("Bob"));
		// With its only entry restored the list is empty, so the empty layout shows.
		assertEquals(View.VISIBLE, ignored.findViewById(R.id.empty_layou).getVisibility());
		CreditTab.back(ignored, menu);
		Host.waitUntil(() -> CreditTab.rows(contacts).toString().contains("Bob"));
		// The restored contact comes back without my grant: only the other user's 2000 remains,
		// giving one crediter and nothing from me.
		assertTrue(CreditTab.rows(contacts).contains("Bob 1人已授信TA 2,000元 未授信"));
	}
}
