package com.weldevia.android.activity.loan;

import static com.weldevia.android.activity.loan.Lending.confirm;
import static com.weldevia.android.activity.loan.Lending.dialogShows;
import static com.weldevia.android.activity.loan.Lending.shows;
import static com.weldevia.android.activity.loan.Lending.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.view.BothTextView;
import com.weldevia.android.view.XListView;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Loans;
import com.weldevia.backend.Store;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;

/** The loan feed, an order's detail from it, and what I can do there. */
public class FeedTest extends BackendTest {

	private Lending lending;

	@Before
	public void backend() throws Exception {
		lending = new Lending();
	}

	private MenuActivity menu;

	/** The loans tab with the rows, and the detail of the row at the position (0 the newest). */
	private OrderDetailActivity open(int rows, int row) throws Exception {
		menu = lending.start();
		ListView feed = Lending.loanTab(menu, rows);
		tap(feed.getChildAt(feed.getHeaderViewsCount() + row));
		OrderDetailActivity detail = (OrderDetailActivity) Host.next();
		Lending.refreshed(detail);
		return detail;
	}

	private static void finished(Activity activity) throws InterruptedException {
		Host.waitUntil(activity::isFinishing);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theFeedShowsMyApplicationAndAFriendsRequestWithTheirTerms() throws Exception {
		lending.loans.release(lending.me, new BigDecimal("800"), Loans.term(1), BigDecimal.TEN, 0);
		lending.friendAsks("1500");
		Store.User stranger = Backend.store().addUser("13800000003", "secret1");
		lending.loans.release(stranger, new BigDecimal("900"), Loans.term(1), BigDecimal.TEN, 0);
		MenuActivity menu = lending.start();
		Lending.loanTab(menu, 2);
		assertTrue(shows(menu, "1,500元"));
		assertTrue(shows(menu, "800元"));
		assertTrue(shows(menu, "6个月"));
		assertTrue(shows(menu, "1,590.00元"));
		assertTrue(!shows(menu, "900元"));
	}

	@Test
	public void loadingMoreAddsTheNextPageOfTheFeed() throws Exception {
		for (int i = 1; i <= 11; i++) {
			lending.friendAsks(String.valueOf(1000 + i));
		}
		ListView feed = Lending.loanTab(lending.start(), 10);
		feed.setSelection(feed.getCount() - 1);
		Host.pass(50);
		tap(feed.findViewById(R.id.xlistview_footer_content));
		ListAdapter rows = ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
		Host.waitUntil(() -> rows.getCount() > 10);
		Host.pass(500);
		assertEquals(11, rows.getCount());
	}

	@Test
	public void aFriendsRequestShowsWhoAsksTheirHistoryAndMyCredit() throws Exception {
		Loans.Order before = lending.friendAsks("600");
		before.status = Loans.COMPLETED;
		lending.friendAsks("1500");
		OrderDetailActivity detail = open(1, 0);
		Lending.see(detail, "Qian向你发起了借款申请");
		assertTrue(shows(detail, "同意协议并出借"));
		BothTextView rate = detail.findViewById(R.id.bothtextview_interestrate);
		assertEquals("总利率 6.00%", rate.getText() + " " + rate.getRightText());
		assertTrue(shows(detail, "借款人共借款1笔，累计600.00元"));
		assertTrue(shows(detail, "1笔已完成，共600.00元"));
		assertTrue(shows(detail, "Qian给借款人的授信：2000元"));
		assertEquals(1, lending.loans.order(2).viewers.size());
	}

	@Test
	public void iWithdrawMyWaitingApplication() throws Exception {
		Loans.Order mine = lending.loans.release(lending.me, new BigDecimal("800"), Loans.term(1), BigDecimal.TEN, 0);
		OrderDetailActivity detail = open(1, 0);
		assertTrue(shows(detail, "待接单"));
		tap(detail.findViewById(R.id.textview_orderdetail_ok));
		assertTrue(dialogShows("确定要撤回这笔借款申请吗"));
		confirm();
		finished(detail);
		assertEquals(Loans.CANCELLED, mine.status);
	}

	@Test
	public void anIgnoredRequestLeavesMyFeed() throws Exception {
		Loans.Order asked = lending.friendAsks("1500");
		OrderDetailActivity detail = open(1, 0);
		tap(detail.findViewById(R.id.textview_righttext));
		assertTrue(dialogShows("忽略后将不再显示"));
		confirm();
		finished(detail);
		assertTrue(asked.ignoredBy.contains(lending.me.id));
		assertEquals(Loans.WAITING, asked.status);
		XListView feed = menu.findViewById(R.id.xlistview_borrowloan);
		Host.waitUntil(() -> feed.getAdapter().getCount() == feed.getHeaderViewsCount() + feed.getFooterViewsCount());
		assertTrue(!shows(menu, "1,500元"));
	}

	@Test
	public void agreeingToLendTakesTheOrderAndGoesOnToPay() throws Exception {
		Loans.Order asked = lending.friendAsks("1500");
		OrderDetailActivity detail = open(1, 0);
		tap(detail.findViewById(R.id.textview_orderdetail_ok));
		assertTrue(dialogShows("请在24小时内完成支付"));
		confirm();
		Host.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		PrePayActivity prePay = (PrePayActivity) Host.next();
		assertEquals(Loans.ACCEPTED, asked.status);
		assertEquals(lending.me, asked.lender);
		assertTrue(shows(prePay, "1,500.00元"));
	}

	@Test
	public void aRequestTakenOrWithdrawnMeanwhileCannotBeTakenAgain() throws Exception {
		Loans.Order asked = lending.friendAsks("1500");
		Loans.Order withdrawn = lending.friendAsks("900");
		OrderDetailActivity detail = open(2, 1);
		Store.User other = Backend.store().addUser("13800000003", "secret1");
		lending.loans.accept(asked, other, 0);
		tap(detail.findViewById(R.id.textview_orderdetail_ok));
		confirm();
		Lending.tip(detail, "已被其他熟人抢先出借");
		assertEquals(other, asked.lender);
		finished(detail);

		tap(Lending.row(Lending.loanTab(menu, 1), 0));
		OrderDetailActivity again = (OrderDetailActivity) Host.next();
		Lending.see(again, "同意协议并出借");
		withdrawn.status = Loans.CANCELLED;
		tap(again.findViewById(R.id.textview_orderdetail_ok));
		confirm();
		Lending.tip(again, "该借款申请已被撤销");
		assertEquals(null, shadowOf(again).peekNextStartedActivity());
	}

	@Test
	public void theCreditOfAnAnonymousBorrowerListsWhoGivesIt() throws Exception {
		Store.User third = Backend.store().addUser("13800000003", "secret1");
		third.idName = "Sun";
		Backend.store().addContact(third, "Qian", lending.friend.phone).account = 500;
		lending.loans.release(lending.friend, new BigDecimal("1500"), Loans.term(3), BigDecimal.TEN, 0);
		OrderDetailActivity detail = open(1, 0);
		Lending.see(detail, "2位熟人给借款人授信，共2500元");
		tap(detail.findViewById(R.id.orderdetail_creditinformation));
		OrderCreditActivity credit = (OrderCreditActivity) Host.next();
		Lending.see(credit, "Sun");
		assertTrue(shows(credit, "Zhao"));
		assertTrue(shows(credit, lending.me.phone));
		assertTrue(shows(credit, "共有2位熟人给借款人授信，授信总额2,500元"));
	}

	@Test
	public void aRequestNoLongerMeantForMeClosesWithATip() throws Exception {
		lending.friendAsks("1500");
		MenuActivity menu = lending.start();
		ListView feed = Lending.loanTab(menu, 1);
		Backend.store().contactsOf(lending.friend).get(0).ignored = true;
		tap(Lending.row(feed, 0));
		OrderDetailActivity detail = (OrderDetailActivity) Host.next();
		Lending.see(detail, "该订单不存在或已被撤销");
		Host.pass(3000);
		assertTrue(detail.isFinishing());
	}
}
