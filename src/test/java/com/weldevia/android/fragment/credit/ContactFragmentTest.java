/*
 * Checks the contact page of the credit tab. Contacts are grouped under index-letter headers, and
 * each row shows how many accounts credit the contact and the total. The letter bar jumps to a
 * group and the page's search field narrows the list. Names outside A–Z go under "#", new
 * acquaintances come first, and the phone's address book syncs to the backend. The tests build
 * accounts and credit with CreditTab and read each row as one line made of its visible texts.
 */
package com.weldevia.android.fragment.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.utils.AppConstants;
import com.weldevia.android.service.SyncServiceTest.Phonebook;
import com.weldevia.android.view.SlideBar;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** My contacts with their credit, grouped by index letter, on the credit tab. */
public class ContactFragmentTest extends BackendTest {

	@Test
	public void loginShowsTheBookByLetterWithWhatOthersCreditAndTheLetterBarJumps() throws Exception {
		Store.User me = CreditTab.user("13800000001", "Bob", "13800000002", "Alice", "13900000003", "Carol", "13900000004");
		// Nine more contacts make the list long enough to scroll; each phone is "1390000" plus
		// 1000 added to the name's first character code, so "Dan" gets 13900001068.
		for (String name : new String[] {"Dan", "Eve", "Fay", "Gus", "Hal", "Ivy", "Jon", "Kim", "Lee"}) {
			Backend.store().addContact(me, name, "1390000" + (1000 + name.charAt(0)));
		}
		// Two other accounts credit Bob's phone with 1000 and 500, so Bob's row shows 2 people and
		// 1,500.
		CreditTab.credit("13800000005", "13800000002", 1000);
		CreditTab.credit("13800000006", "13800000002", 500);
		Activity menu = CreditTab.creditTab(me);

		ListView list = CreditTab.list(menu, ContactFragment.class);
		List<String> rows = CreditTab.rows(list);
		// Header rows come before the first letter group, so the check starts from the "A" header
		// and compares six rows from there.
		int a = rows.indexOf("A");
		assertEquals(Arrays.asList("A", "Alice 0人已授信TA  未授信", "B", "Bob 2人已授信TA 1,500元 未授信", "C",
				"Carol 0人已授信TA  未授信"), rows.subList(a, a + 6));
		// a tap on the list's footer, beside the ignored-contacts button, opens nothing
		list.performItemClick(null, list.getCount() - 1, 0);
		// The footer is the last position, and clicking it must start no activity.
		assertEquals(null, Host.next());
		SlideBar letters = menu.findViewById(R.id.list_index_slideBar);
		assertEquals(View.VISIBLE, letters.getVisibility());

		// A finger on "C" in the letter bar brings C's group to the top (its header, or out of
		// touch mode its first row).
		float y = (Arrays.asList(AppConstants.indexLetters).indexOf("C") + 0.5f) * letters.getHeight() / AppConstants.indexLetters.length;
		letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		Host.pass(100);
		// After the jump, the floating index header reads "C" and the first visible row belongs to
		// C's group.
		assertEquals("C", ((TextView) menu.findViewById(R.id.index_header_title)).getText().toString());
		assertTrue(rows.get(list.getFirstVisiblePosition()).startsWith("C"));

		// Its own search field narrows the list.
		((EditText) menu.findViewById(R.id.contact_search_edit)).setText("bo");
		rows = CreditTab.rows(list);
		assertEquals(Arrays.asList("B", "Bob 2人已授信TA 1,500元 未授信"), rows.subList(2, rows.size() - 1));
	}

	@Test
	public void namesOutsideTheAlphabetGoUnderHashAndNewAcquaintancesFirst() throws Exception {
		Store.User me = CreditTab.user("13800000001", "zed", "13900000001", "张三", "13900000002");
		// contactType 1 marks Ann as a new acquaintance, whose group is expected ahead of the
		// letter groups, while lowercase "zed" still files under Z.
		Backend.store().addContact(me, "Ann", "13900000003").contactType = 1;
		Activity menu = CreditTab.creditTab(me);

		List<String> rows = CreditTab.rows(CreditTab.list(menu, ContactFragment.class));
		int group = rows.indexOf("新熟人");
		assertEquals(Arrays.asList("新熟人", "Ann 0人已授信TA  未授信", "Z", "zed 0人已授信TA  未授信", "#",
				"张三 0人已授信TA  未授信"), rows.subList(group, group + 6));
	}

	@Test
	public void theAddressBookSyncsFromTheEmptyPageAndAgainOnAPull() throws Exception {
		Store.User me = CreditTab.user("13800000001");
		Phonebook.rows.addRow(new Object[] {"Bob", "138-0000-0002"});
		Phonebook.rows.addRow(new Object[] {"Alice", "13900000003"});
		// Registers Phonebook under the contacts authority, so the two rows just added are what
		// the app reads as the phone's address book.
		Robolectric.setupContentProvider(Phonebook.class, ContactsContract.AUTHORITY);
		// Only login is used here, because creditTab waits for at least one row, which an empty
		// book never gives.
		Activity menu = CreditTab.login(me);
		menu.findViewById(R.id.menu_layout_2).performClick();
		Host.pass(100);
		ListView list = CreditTab.list(menu, ContactFragment.class);
		// With no contacts yet, the list is hidden behind the empty page.
		assertTrue(list.getVisibility() != View.VISIBLE);

		// The empty page's sync button starts a service, and runServices runs it.
		menu.findViewById(R.id.button_sync).performClick();
		Host.runServices();
		Host.waitUntil(() -> CreditTab.rows(list).contains("Bob 0人已授信TA  未授信"));
		List<String> rows = CreditTab.rows(list);
		assertEquals(Arrays.asList("A", "Alice 0人已授信TA  未授信", "B", "Bob 0人已授信TA  未授信"), rows.subList(2, 6));
		// The backend holds exactly the two synced contacts.
		assertEquals(2, Backend.store().contactsOf(me).size());

		Phonebook.rows.addRow(new Object[] {"Carol", "13900000004"});
		Host.pass(2000);
		// Pulling the list down syncs again and picks up Carol, the row added since.
		CreditTab.pull(list);
		Host.runServices();
		Host.waitUntil(() -> CreditTab.rows(list).contains("Carol 0人已授信TA  未授信"));
		assertEquals(3, Backend.store().contactsOf(me).size());
	}
}
