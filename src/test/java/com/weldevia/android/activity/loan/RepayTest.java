/*
 * Checks the borrower side of a running 1000 loan through the provider's pages: repaying from the
 * debts list with a top-up, repaying late straight from the wallet, and taking the money out to a
 * bank card. It also checks the lender taking out principal and interest once another loan is
 * repaid. takeNowList opens the take-out list directly with its extras. Every flow ends the same
 * way: mark a provider step paid, reload with Lending.page, let fake time pass, and wait for
 * PayActivity to finish.
 */
package com.weldevia.android.activity.loan;

import static com.weldevia.android.activity.loan.Lending.row;
import static com.weldevia.android.activity.loan.Lending.shows;
import static com.weldevia.android.activity.loan.Lending.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.activity.commons.PayActivity;
import com.weldevia.android.fragment.Loan.LoanListFragment;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Loans;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

/** Repaying my loan, and taking out the money lent to me, through the provider's pages. */
@Config(shadows = Host.PostingWebView.class)
public class RepayTest extends BackendTest {

	private Lending lending;
	private Loans.Order loan;

	@Before
	public void backend() throws Exception {
		lending = new Lending();
		loan = lending.myRunningLoan("1000");
	}

	/** The list of money to take out, which nothing in the app opens (listtype 4), started as such. */
	private LoanListActivity takeNowList() throws Exception {
		lending.start();
		return Host.show(LoanListActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoanListActivity.class)
				.putExtra("loanlistactivity_class_tag", LoanListFragment.class.getName()).putExtra("listtype", 4));
	}

	@Test
	public void iRepayFromMyDebtsTheWalletTopsUpWhatItLacks() throws Exception {
		MenuActivity menu = lending.start();
		// The first row of the debts list is the running loan from setUp.
		tap(row(Lending.orderList(menu, R.id.user_user_debt, 1), 0));
		OrderDetailActivity detail = (OrderDetailActivity) Host.next();
		Lending.refreshed(detail);
		// The wallet holds 985 from the loan (the figure the take-out test shows), so the top-up
		// needed is 1060 − 985 = 75.
		assertTrue(shows(detail, "应还本息：1,060.00元"));
		tap(detail.findViewById(R.id.textview_orderdetail_ok));
		Host.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		PrePayActivity prePay = (PrePayActivity) Host.next();
		PayActivity pay = lending.codeAndPay(prePay, "10");
		Backend.store().payments.markPaid(lending.me, "accountToRecharge");
		Lending.page(pay);
		Backend.store().payments.markPaid(lending.me, "toCpRepaymentNew");
		Lending.page(pay);
		// Lets the delayed finish of PayActivity run before the wait.
		Host.pass(3000);
		Host.waitUntil(pay::isFinishing);
		Host.returnResult(pay, prePay);
		assertTrue(shows(Host.next(), "还款成功"));

		assertEquals(Loans.COMPLETED, loan.status);
		assertEquals("0.00", lending.me.surplus.toPlainString());
		// 75 is the 1060 due less the 985 the loan left in the wallet.
		assertEquals("75.00", Lending.entry(lending.me, 1).amount.toPlainString());
		// The lender's surplus receives the full 1060.
		assertEquals("1060.00", lending.friend.surplus.toPlainString());
	}

	@Test
	public void iTakeOutWhatTheLoanBroughtToMyBankCard() throws Exception {
		LoanListActivity list = takeNowList();
		View row = row(Lending.rows(list, 1), 0);
		// 985 of the 1000 loan can be taken out; the wallet is empty afterwards.
		assertTrue(shows(list, "可取现金额：985.00元"));
		tap(row.findViewById(R.id.textview_loanlist_buttom_leftbutton));
		Host.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		PrePayActivity prePay = (PrePayActivity) Host.next();
		PayActivity pay = lending.codeAndPay(prePay, "6");
		Backend.store().payments.markPaid(lending.me, "toWithdraw");
		Lending.page(pay);
		Host.pass(500);
		Host.waitUntil(pay::isFinishing);
		Host.returnResult(pay, prePay);
		assertTrue(shows(Host.next(), "取现成功"));

		assertTrue(loan.borrowerWithdrawn);
		assertEquals("0.00", lending.me.surplus.toPlainString());
		assertEquals(6, Lending.entry(lending.me, 0).type);
	}

	@Test
	public void aLoanRepaidAfterItsDueDateEndsAsRepaidLateWithoutATopUpWhenTheWalletHolds() throws Exception {
		lending.loans.book(lending.me, 1, new BigDecimal("100"));
		// 181 days in milliseconds. 181 * 24 * 3600 is still an int, and multiplying by 1000L
		// turns the product into a long, 15,638,400,000, which would overflow an int. This moves
		// the loan past its due date, so it shows under user_over_due.
		lending.loans.pass(181 * 24 * 3600 * 1000L);
		MenuActivity menu = lending.start();
		tap(row(Lending.orderList(menu, R.id.user_over_due, 1), 0).findViewById(R.id.textview_loanlist_buttom_leftbutton));
		Host.waitUntil(() -> shadowOf(menu).peekNextStartedActivity() != null);
		PrePayActivity prePay = (PrePayActivity) Host.next();
		PayActivity pay = lending.codeAndPay(prePay, "10");
		Backend.store().payments.markPaid(lending.me, "toCpRepaymentNew");
		Lending.page(pay);
		Host.pass(3000);
		Host.waitUntil(pay::isFinishing);
		assertEquals(Loans.OVERDUE_REPAID, loan.status);
		// 985 from the loan plus the 100 booked makes 1085; paying 1060 leaves 25, so no top-up
		// step was needed.
		assertEquals("25.00", lending.me.surplus.toPlainString());
	}

	@Test
	public void onceRepaidTheLenderTakesOutPrincipalAndInterest() throws Exception {
		Loans.Order lent = lending.friendAsks("2000");
		lending.loans.accept(lent, lending.me, 0);
		lending.loans.book(lending.me, 1, lent.principal);
		// fund and repay run funding and repayment directly in the backend, so only the take-out
		// goes through the screens.
		lending.loans.fund(lent);
		// The friend is booked exactly repaymentAmount(), so the repayment is covered.
		lending.loans.book(lending.friend, 1, lent.repaymentAmount());
		lending.loans.repay(lent);
		LoanListActivity list = takeNowList();
		// The take-out list now has two rows, one for the running loan and one for this repaid
		// loan.
		tap(row(Lending.rows(list, 2), 0).findViewById(R.id.textview_loanlist_buttom_leftbutton));
		Host.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		PayActivity pay = lending.codeAndPay((PrePayActivity) Host.next(), "8");
		Backend.store().payments.markPaid(lending.me, "toWithdraw");
		Lending.page(pay);
		Host.pass(500);
		Host.waitUntil(pay::isFinishing);
		assertTrue(lent.lenderWithdrawn);
		// 2120 is the 2000 lent plus its interest, taken out as one ledger entry.
		assertEquals("2120.00", Lending.entry(lending.me, 0).amount.toPlainString());
		// The lender's take-out leaves the borrower's take-out of the running loan untouched.
		assertTrue(!loan.borrowerWithdrawn);
	}
}
