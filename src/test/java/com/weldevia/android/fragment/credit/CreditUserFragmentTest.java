/*
 * Checks that the credit-by-user screen lists the contacts the user has credited under one header
 * per amount, highest amount first. The test sets amounts on the backend's contacts and opens the
 * credit tab. It then taps the user entry, waits for the list to fill and compares the visible
 * rows.
 */
package com.weldevia.android.fragment.credit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.junit.Test;

import java.util.Arrays;

/** Whom I have credited, grouped by amount. */
public class CreditUserFragmentTest extends BackendTest {

	@Test
	public void creditedContactsAreGroupedByAmountTheHighestFirst() throws Exception {
		Store.User me = CreditTab.user("13800000001", "Bob", "13800000002", "Alice", "13900000003", "Carol", "13900000004",
				"Dan", "13900000005");
		// The first four contacts get 1000, 1000, 500 and 0. accountId is the amount divided by
		// 500, so it is 2, 2, 1 and 0. The contact at 0 gets no group among the compared rows.
		int[] credits = {1000, 1000, 500, 0};
		for (int i = 0; i < credits.length; i++) {
			Store.Contact contact = Backend.store().contactsOf(me).get(i);
			contact.account = credits[i];
			contact.accountId = credits[i] / 500;
		}
		Activity menu = CreditTab.creditTab(me);
		menu.findViewById(R.id.credit_menu_user).performClick();
		Host.pass(100);
		ListView list = CreditTab.list(menu, CreditUserFragment.class);
		// The list fills some time after the click, so the test waits for Carol, the last expected
		// row.
		Host.waitUntil(() -> CreditTab.rows(list).contains("Carol"));
		// Rows 2 to 6 are compared: a header giving the amount in yuan and 不足5人, then that group's
		// names.
		assertEquals(Arrays.asList("1000元 不足5人", "Alice", "Bob", "500元 不足5人", "Carol"), CreditTab.rows(list).subList(2, 7));
	}
}
