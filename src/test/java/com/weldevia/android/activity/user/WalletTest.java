/*
 * Checks the wallet screen opened from the user page: its balance shown with two decimals, and its
 * ledger list, newest entry first, ten rows to a page with the rest loaded from the list footer.
 * The setup signs in through Me. Each test fills the user's surplus and ledger in the backend
 * store before opening the screen with Me.open, so the screen's first load sees them.
 */
package com.weldevia.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.backend.Store;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;

/** The wallet's balance and its ledger, page by page. */
public class WalletTest extends BackendTest {

	private Store.User me;

	@Before
	public void backend() throws Exception {
		me = Me.signIn("13800000001");
	}

	@Test
	public void balanceAndLedgerRowsAreShownNewestFirst() throws Exception {
		// A surplus of 114.5 is expected to show as "114.50".
		me.surplus = new BigDecimal("114.5");
		// Entries go in oldest first, so a list that shows the newest first must reverse them; the
		// first argument picks the category label the row shows, as the expected table pairs them.
		me.ledger.add(new Store.Entry(1, new BigDecimal("100"), "2026.01.02 10:00:00"));
		me.ledger.add(new Store.Entry(9, new BigDecimal("20"), "2026.01.03 10:00:00"));
		me.ledger.add(new Store.Entry(6, new BigDecimal("5.5"), "2026.01.04 10:00:00"));
		Activity wallet = Me.open(R.id.user_least_money);
		TextView money = wallet.findViewById(R.id.userbalance_money);
		ListView list = wallet.findViewById(R.id.xlistview_banlancelist);
		Host.waitUntil(() -> rows(list) == 3);
		assertEquals("114.50", money.getText().toString());
		assertEquals(3, rows(list));
		String[][] shown = {{"取现", "5.50", "2026.01.04 10:00:00"}, {"奖励", "20.00", "2026.01.03 10:00:00"}, {"充值", "100.00", "2026.01.02 10:00:00"}};
		for (int i = 0; i < 3; i++) {
			// Rows are built from the wrapped adapter, because the list's own
			// HeaderViewListAdapter adds header and footer positions.
			View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
			assertEquals(shown[i][0], ((TextView) row.findViewById(R.id.banlanceitem_categroy)).getText().toString());
			assertEquals(shown[i][1], ((TextView) row.findViewById(R.id.banlanceitem_money)).getText().toString());
			assertEquals(shown[i][2], ((TextView) row.findViewById(R.id.banlanceitem_time)).getText().toString());
		}
	}

	@Test
	public void moreThanTenRowsLoadOnTheNextPage() throws Exception {
		for (int i = 1; i <= 12; i++) {
			// Twelve entries of amount i, dated from day 11 to day 22, with categories i % 9 + 1
			// cycling 2 to 9 and then 1 to 4.
			me.ledger.add(new Store.Entry(i % 9 + 1, new BigDecimal(i), "2026.01." + (10 + i) + " 10:00:00"));
		}
		Activity wallet = Me.open(R.id.user_least_money);
		ListView list = wallet.findViewById(R.id.xlistview_banlancelist);
		Host.waitUntil(() -> rows(list) == 10);
		// Selecting the last position scrolls the footer into view, so that findViewById can find
		// it; 100 ms lets the layout settle.
		list.setSelection(list.getCount() - 1);
		Host.pass(100);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		Host.waitUntil(() -> rows(list) == 12);
		assertEquals(12, rows(list));
	}

	private static int rows(ListView list) {
		// Counts only the ledger rows, leaving out the list's header and footer.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}
}
