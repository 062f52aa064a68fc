/*
 * Checks the credit ranking on the credit tab and its weekly risers and fallers. The setup gives
 * the user a book of Bob, Alice and Carol and has other accounts credit them and the user. Bob
 * receives 3000, the user 1000 and Alice 500. The setup opens the rank page and waits for its
 * rows. category() opens a riser or faller screen from that page and waits until its list has
 * entries.
 */
package com.weldevia.android.fragment.credit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

/** My contacts ranked by the credit they receive, me among them, and the week's risers and fallers. */
public class CreditRankFragmentTest extends BackendTest {

	private Store.User me;
	private Activity menu;

	@Before
	public void backend() throws Exception {
		me = CreditTab.user("13800000001", "Bob", "13800000002", "Alice", "13900000003", "Carol", "13900000004");
		CreditTab.user("13800000002");
		CreditTab.user("13900000003");
		// The sums received are Bob 2000+1000=3000, Alice 500 and the user 1000, which is why the
		// expected order is Bob, the user, Alice.
		CreditTab.credit("13800000005", "13800000002", 2000);
		CreditTab.credit("13800000006", "13800000002", 1000);
		CreditTab.credit("13800000005", "13900000003", 500);
		CreditTab.credit("13800000005", me.phone, 1000);
		menu = CreditTab.creditTab(me);
		menu.findViewById(R.id.credit_menu_rank).performClick();
		Host.pass(100);
		// More than four rows means the header rows plus at least three ranked contacts.
		Host.waitUntil(() -> CreditTab.rows(CreditTab.list(menu, CreditRankFragment.class)).size() > 4);
	}

	private Activity category(int id) throws Exception {
		menu.findViewById(id).performClick();
		Activity category = Host.next();
		// More than two rows means at least one entry below the screen's header rows.
		Host.waitUntil(() -> CreditTab.rows(category.findViewById(R.id.list_view)).size() > 2);
		return category;
	}

	@Test
	public void rankingPlacesMeByWhatIReceiveAndOpensAContactReadOnly() throws Exception {
		ListView ranking = CreditTab.list(menu, CreditRankFragment.class);
		// The user's own row sits between the contacts, by the 1000 it receives.
		assertEquals(Arrays.asList("1 Bob 3,000 元", "2 我 1,000 元", "3 Alice 500 元"), CreditTab.rows(ranking).subList(2, 5));

		CreditTab.tap(ranking, "Bob");
		Activity detail = Host.next();
		// The credit button is hidden on a contact opened from the ranking, so the detail is
		// read-only, while its amount still loads.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.button_credit).getVisibility());
		Host.waitUntil(() -> "3,000".equals(((TextView) detail.findViewById(R.id.contact_credit_account)).getText().toString()));
	}

	@Test
	public void creditGivenThisWeekRisesAndALoweredOneFalls() throws Exception {
		Activity rising = category(R.id.relativelayout_rank_up);
		// The riser list shows Bob and Alice with the credit they gained, both given this week.
		assertEquals(Arrays.asList("1 Bob + 3,000 元", "2 Alice + 500 元"), CreditTab.rows(rising.findViewById(R.id.list_view)).subList(2, 4));

		for (Store.Contact contact : Backend.store().contacts()) {
			// Zeroing every contact for Alice's phone drops what she receives from 500 to 0, so
			// she is expected among the fallers at −500.
			contact.account = contact.phone.equals("13900000003") ? 0 : contact.account;
		}
		// Back to the menu is needed, so the faller entry is tapped on a resumed rank page.
		CreditTab.back(rising, menu);
		Activity falling = category(R.id.relativelayout_rank_down);
		assertEquals(Arrays.asList("1 Alice - 500 元"), CreditTab.rows(falling.findViewById(R.id.list_view)).subList(2, 3));
	}
}
