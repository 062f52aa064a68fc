/*
 * Walks a loan application through the app against the backend's store. It runs from the loans
 * tab's borrow button, through the amount, term and rate form, to the confirmation screen whose
 * SMS code publishes the order. Each test builds a fresh Lending fixture, which creates me and a
 * friend before the launcher runs. The tests check both the texts shown and the Loans order
 * records the app's requests created. The last case covers the checks the borrow button makes
 * before it opens the form.
 */
package com.weldevia.android.activity.loan;

import static com.weldevia.android.activity.loan.Lending.shows;
import static com.weldevia.android.activity.loan.Lending.tap;
import static com.weldevia.android.activity.loan.Lending.text;
import static com.weldevia.android.activity.loan.Lending.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Loans;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

/** Applying for a loan, from the loans tab to the published request. */
public class ApplyTest extends BackendTest {

	private Lending lending;

	@Before
	public void backend() throws Exception {
		lending = new Lending();
	}

	/** The borrow screen with the limits the backend gave, once the tab's borrow button was tapped. */
	private AnonymousBorrowActivity borrowScreen() throws Exception {
		// The tab is opened expecting no feed rows, since no order exists yet. The wait below
		// covers the check the borrow button makes before it starts the form.
		MenuActivity menu = lending.start();
		Lending.loanTab(menu, 0);
		tap(menu.findViewById(R.id.button_borrowloan_anonymous));
		Host.waitUntil(() -> shadowOf(menu).peekNextStartedActivity() != null);
		return (AnonymousBorrowActivity) Host.next();
	}

	/** Amount, the term at the index of the term dialog, annual rate. */
	private static void fill(AnonymousBorrowActivity borrow, String amount, int term, String rate) {
		// Each call overwrites all three fields, so a test can refill the same form to try another
		// case. The term is picked by its index in the dialog.
		type(borrow, R.id.edittext_anonymousborrow_borrowmoney, amount);
		borrow.findViewById(R.id.textview_anonymousborrow_timelimit_content).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(term);
		type(borrow, R.id.edittext_anonymousborrow_yeyearsofconversionrate, rate);
	}

	@Test
	public void aQuotedApplicationIsPublishedWithTheSmsCode() throws Exception {
		AnonymousBorrowActivity borrow = borrowScreen();
		fill(borrow, "1200", 1, "12");
		// 36.0 matches 1200 at 12% a year over a quarter of a year: 1200 × 0.12 × 0.25 = 36.
		assertEquals("36.0", text(borrow, R.id.textview_anonymousborrow_interest));
		View submit = borrow.findViewById(R.id.button_borrowloan_anonymous);
		assertTrue(submit.isEnabled());

		tap(submit);
		Host.waitUntil(() -> shadowOf(borrow).peekNextStartedActivity() != null);
		OrderDetailActivity confirm = (OrderDetailActivity) Host.next();
		assertTrue(shows(confirm, "1,200元"));
		// Principal plus that interest: 1200 + 36 = 1,236.00.
		assertTrue(shows(confirm, "到期应还本息：1,236.00元"));
		assertTrue(shows(confirm, "12.00元"));
		assertTrue(shows(confirm, "6.00元"));
		// The code exists only after the confirmation screen has asked for it, hence the wait.
		Host.waitUntil(() -> Backend.store().code(lending.me.phone, "4") != null);
		String code = Backend.store().code(lending.me.phone, "4");
		// Types a code that is sure to differ from the one sent, so the first confirm must fail.
		type(confirm, R.id.edittext_borrowingconfirmation_code, code.equals("1234") ? "4321" : "1234");
		tap(confirm.findViewById(R.id.textview_orderdetail_ok));
		Lending.tip(confirm, "验证码错误");
		// A wrong code publishes nothing, so the first order id still has no order.
		assertEquals(null, lending.loans.order(1));
		type(confirm, R.id.edittext_borrowingconfirmation_code, code);
		tap(confirm.findViewById(R.id.textview_orderdetail_ok));
		Host.waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);

		OrderApplyStatusActivity applied = (OrderApplyStatusActivity) Host.next();
		// Publishing finishes the form as well as opening the status screen.
		assertTrue(borrow.isFinishing());
		Loans.Order order = lending.loans.order(1);
		assertEquals(Loans.WAITING, order.status);
		assertEquals(lending.me, order.borrower);
		assertEquals("1200.00", order.principal.toPlainString());
		// The stored order keeps two decimals, and its interest agrees with the 36 quoted on the
		// form.
		assertEquals("36.00", order.interest().toPlainString());

		tap(applied.findViewById(R.id.relativelayout_backlyout_share));
		OrderDetailActivity mine = (OrderDetailActivity) Host.next();
		Lending.refreshed(mine);
		assertTrue(shows(mine, "待接单"));
	}

	@Test
	public void amountsOutsideTheLimitsAndRatesAboveTheTermsCapKeepSubmitOff() throws Exception {
		AnonymousBorrowActivity borrow = borrowScreen();
		View submit = borrow.findViewById(R.id.button_borrowloan_anonymous);
		// 50 is below the lowest amount allowed, so submit stays off and the warning shows.
		fill(borrow, "50", 1, "12");
		assertFalse(submit.isEnabled());
		assertEquals(View.VISIBLE, borrow.findViewById(R.id.textview_anonymousborrow_warning).getVisibility());
		fill(borrow, "60000", 1, "12");
		assertFalse(submit.isEnabled());
		// 50000 passes while 60000 fails, so the upper limit is at least 50000 and below 60000.
		fill(borrow, "50000", 1, "12");
		assertTrue(submit.isEnabled());
		assertEquals(View.INVISIBLE, borrow.findViewById(R.id.textview_anonymousborrow_warning).getVisibility());

		// The rate cap depends on the term: 36.5 at term 0 is refused with the cap notice, while
		// 36 at term 4 passes.
		fill(borrow, "1000", 0, "36.5");
		assertFalse(submit.isEnabled());
		assertTrue(shows(borrow, "利率超出上限"));
		fill(borrow, "1000", 4, "36");
		assertTrue(submit.isEnabled());
	}

	@Test
	public void aWaitingApplicationOrOneCancelledWithinADayHoldsTheNextBack() throws Exception {
		// A waiting order of mine already exists, so the borrow button must stop at a dialog
		// instead of opening the form.
		Loans.Order waiting = lending.loans.release(lending.me, new BigDecimal("500"), Loans.term(1), BigDecimal.TEN, 0);
		MenuActivity menu = lending.start();
		Lending.loanTab(menu, 1);
		View borrow = menu.findViewById(R.id.button_borrowloan_anonymous);
		tap(borrow);
		Host.waitUntil(() -> Lending.dialogShows("还有未被接单的借款申请"));
		assertTrue(Lending.dialogShows("还有未被接单的借款申请"));

		waiting.status = Loans.CANCELLED;
		// Cancelled one hour ago, which is inside the 24-hour window.
		waiting.cancelTime = lending.loans.now() - 3600 * 1000L;
		tap(borrow);
		Host.waitUntil(() -> Lending.dialogShows("24小时内撤销过借款申请"));
		assertTrue(Lending.dialogShows("24小时内撤销过借款申请"));
		// Neither dialog starts the form.
		assertEquals(null, shadowOf(menu).peekNextStartedActivity());

		// 23 more hours put the cancellation 1 h + 23 h = 24 hours back, and the form opens, so a
		// cancellation 24 hours old no longer blocks.
		lending.loans.pass(23 * 3600 * 1000L);
		tap(borrow);
		Host.waitUntil(() -> shadowOf(menu).peekNextStartedActivity() != null);
		assertTrue(Host.next() instanceof AnonymousBorrowActivity);
	}
}
