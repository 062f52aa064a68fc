/*
 * Opens the search screen from the chat tab of a menu built by the CreditTab helpers, types into
 * its field and reads the visible rows of its result list. The first test checks matching by name
 * regardless of case and by a phone fragment, then opens one match. The second test starts from a
 * user with no contacts and follows the screen's offer to sync.
 */
package com.weldevia.android.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.fragment.credit.CreditTab;
import com.weldevia.android.utils.preference.PreferenceManager;

import org.junit.Test;

import java.util.Arrays;

/** Searching my contacts on the device, from the chat tab's search bar. */
public class SearchActivityTest extends BackendTest {

	private static Activity search(Activity menu) throws Exception {
		// menu_layout_1 selects the chat tab, and the short pass lets its views settle before the
		// search bar is clicked.
		menu.findViewById(R.id.menu_layout_1).performClick();
		Host.pass(100);
		menu.findViewById(R.id.relativelayout_chatlist_search).performClick();
		return Host.next();
	}

	@Test
	public void findsContactsByNameOrPhoneAndOpensOne() throws Exception {
		Activity search = search(CreditTab.creditTab(CreditTab.user("13800000001", "Bob", "13800000002",
				"Alice", "13900000003", "bobby", "13900000004")));
		EditText field = search.findViewById(R.id.edittext_search);
		// "BO" matches both Bob and bobby, so name matching ignores case. "0003" then appears only
		// in Alice's number.
		field.setText("BO");
		assertEquals(Arrays.asList("Bob", "bobby"), CreditTab.rows(search.findViewById(R.id.listview_search)));
		field.setText("0003");
		assertEquals(Arrays.asList("Alice"), CreditTab.rows(search.findViewById(R.id.listview_search)));

		CreditTab.tap(search.findViewById(R.id.listview_search), "Alice");
		TextView name = Host.next().findViewById(R.id.contract_name);
		// The contact screen fills in the name asynchronously, so the check waits for non-empty
		// text.
		Host.waitUntil(() -> name.getText().length() > 0);
		assertEquals("Alice", name.getText().toString());
	}

	@Test
	public void withNoContactsItOffersTheSyncOnTheCreditTab() throws Exception {
		Activity search = search(CreditTab.login(CreditTab.user("13800000001")));
		((EditText) search.findViewById(R.id.edittext_search)).setText("a");
		assertEquals(View.VISIBLE, search.findViewById(R.id.textview_search_synccontact).getVisibility());
		search.findViewById(R.id.textview_search_synccontact).performClick();
		assertTrue(search.isFinishing());
		// Tapping the sync offer finishes the search screen and sets the current menu preference
		// to 2, the value the test expects for the credit tab.
		assertEquals(2, PreferenceManager.getCurrentMenu());
	}
}
