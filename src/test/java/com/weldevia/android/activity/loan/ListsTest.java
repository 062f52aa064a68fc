/*
 * Checks the Me tab's order lists and the detail screens they open, with orders placed straight
 * into Loans before the app starts. lentToFriend and Lending.myRunningLoan build running loans in
 * each direction. The tests open a list through the menu, wait for its row count, and read the
 * rows or the detail reached from them. The last case moves the clock past a loan's due date and
 * submits the legal aid form from the overdue list.
 */
package com.weldevia.android.activity.loan;

import static com.weldevia.android.activity.loan.Lending.row;
import static com.weldevia.android.activity.loan.Lending.shows;
import static com.weldevia.android.activity.loan.Lending.tap;
import static com.weldevia.android.activity.loan.Lending.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.activity.user.LegalSupportActivity;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.backend.Loans;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;

/** My order lists, the detail of their orders, and legal aid for a loan the borrower did not repay in time. */
public class ListsTest extends BackendTest {

	private Lending lending;

	@Before
	public void backend() throws Exception {
		lending = new Lending();
	}

	/** The friend's loan of the principal, lent and paid by me. */
	private Loans.Order lentToFriend(String principal) {
		Loans.Order order = lending.friendAsks(principal);
		lending.loans.accept(order, lending.me, 0);
		lending.loans.book(lending.me, 1, order.principal);
		lending.loans.fund(order);
		return order;
	}

	@Test
	public void myClaimsAndAllMyOrdersListWhatILentAndBorrowed() throws Exception {
		lentToFriend("2000");
		lending.myRunningLoan("1000");
		// A cancelled order of mine counts among my borrowed orders but not among my claims.
		lending.loans.release(lending.me, new BigDecimal("300"), Loans.term(1), BigDecimal.TEN, 0).status = Loans.CANCELLED;
		MenuActivity menu = lending.start();
		ListView claims = Lending.orderList(menu, R.id.user_user_loan, 1);
		assertTrue(shows(claims, "共1笔出借，待收总额（元）"));
		// 2000 at 12% over six months adds 120, so 2,120.00 is due back.
		assertTrue(shows(claims, "2,120.00"));
		assertTrue(shows(claims, "还款中"));

		LoanListActivity all = (LoanListActivity) Lending.orderListScreen(menu, R.id.user_all_order);
		ViewPager pages = all.findViewById(R.id.viewpager_loanlistall);
		Host.waitUntil(() -> rows(pages, 0) == 1 && rows(pages, 1) == 2);
		assertTrue(shows(pages.getChildAt(0), "2,000.00"));
		assertTrue(shows(pages.getChildAt(1), "300.00"));
	}

	@Test
	public void myOrdersOpenInTheModeTheirStatusGives() throws Exception {
		int[] statuses = {Loans.CANCELLED, Loans.FAILED, Loans.COMPLETED, Loans.OVERDUE_REPAID};
		for (int status : statuses) {
			// Each order is made running and then given its final status, giving four borrowed
			// orders created in that order.
			lending.myRunningLoan("1000").status = status;
		}
		MenuActivity menu = lending.start();
		LoanListActivity all = (LoanListActivity) Lending.orderListScreen(menu, R.id.user_all_order);
		ViewPager pages = all.findViewById(R.id.viewpager_loanlistall);
		Host.waitUntil(() -> rows(pages, 1) == 4);
		pages.setCurrentItem(1);
		ListView borrowed = pages.getChildAt(1).findViewById(R.id.xlistview_loanlist);
		// The list shows the newest first, so the modes read the statuses backwards.
		String[] modes = {"逾期已还", "已完成", "借款失败", "已撤销"};
		for (int row = 0; row < modes.length; row++) {
			// Clears the shared push time so refreshed waits for this detail and not a stale
			// value.
			PreferenceManager.setOrderDetailPushTime("");
			tap(row(borrowed, row));
			OrderDetailActivity detail = (OrderDetailActivity) Host.next();
			Lending.refreshed(detail);
			assertTrue(modes[row], shows(detail, modes[row]));
			// Finishing the detail returns to the list for the next row.
			detail.finish();
		}
	}

	private static int rows(ViewPager pages, int page) {
		// Returns -1 while the page or its adapter is missing, so a wait keeps polling instead of
		// failing.
		if (pages.getChildCount() <= page) {
			return -1;
		}
		ListView list = pages.getChildAt(page).findViewById(R.id.xlistview_loanlist);
		return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void aLoanPastItsDueDateIsOverdueAndItsLenderAsksForLegalAid() throws Exception {
		Loans.Order order = lentToFriend("2000");
		// 181 days carries the six-month loan past its due date.
		lending.loans.pass(181 * 24 * 3600 * 1000L);
		MenuActivity menu = lending.start();
		ListView overdue = Lending.orderList(menu, R.id.user_over_due, 1);
		assertTrue(shows(overdue, "Qian逾期未还"));
		tap(row(overdue, 0));
		OrderDetailActivity detail = (OrderDetailActivity) Host.next();
		Lending.refreshed(detail);
		assertTrue(shows(detail, "法律援助"));
		tap(detail.findViewById(R.id.textview_orderdetail_ok));
		LegalSupportActivity aid = (LegalSupportActivity) Host.next();
		Host.waitUntil(() -> aid.findViewById(R.id.layout_legal_support_from).isShown());
		type(aid, R.id.edit_user_name, "Zhao");
		type(aid, R.id.edit_user_phone, lending.me.phone);
		type(aid, R.id.edit_user_email, "zhao@mail.example");
		type(aid, R.id.edit_user_address, "1 Main Street");
		tap(aid.findViewById(R.id.button_submit));
		Host.waitUntil(() -> aid.findViewById(R.id.layout_legal_support_submit).isShown());

		assertEquals(Loans.OVERDUE, order.status);
		assertEquals(1, order.legalAidStatus);
		// Index 3 is the address, the fourth field typed.
		assertEquals("1 Main Street", order.legalAid[3]);
		// Reopening with the same intent shows the stored request and its pending review.
		LegalSupportActivity again = Host.show(LegalSupportActivity.class, aid.getIntent());
		Lending.see(again, "等待审核");
		assertTrue(shows(again, "zhao@mail.example"));
	}
}
