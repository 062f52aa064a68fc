/*
 * Covers the lender paying an accepted 1500 order through PayActivity in three cases: a top-up
 * when the wallet falls short, a provider page reloaded without payment, and a direct transfer
 * when the wallet already covers the principal. Each test books a wallet balance and walks the
 * menu to the provider's first page with payPage. It then marks provider steps paid in the fake
 * backend and reloads the page, so the app reads each outcome.
 */
package com.weldevia.android.activity.loan;

import static com.weldevia.android.activity.loan.Lending.row;
import static com.weldevia.android.activity.loan.Lending.shows;
import static com.weldevia.android.activity.loan.Lending.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.activity.commons.PayActivity;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Loans;
import com.weldevia.backend.PayPages;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

/** Paying, as the lender, an order I agreed to, through the payment provider's pages. */
@Config(shadows = Host.PostingWebView.class)
public class PayTest extends BackendTest {

	private Lending lending;
	private Loans.Order order;
	private PrePayActivity prePay;

	@Before
	public void backend() throws Exception {
		lending = new Lending();
		order = lending.friendAsks("1500");
		// Accepting here puts the order in the me tab's waiting-for-payment list, which payPage
		// opens.
		lending.loans.accept(order, lending.me, 0);
	}

	/** Me tab, the orders waiting for my payment, the row's pay button, the code: the provider's first page. */
	private PayActivity payPage() throws Exception {
		MenuActivity menu = lending.start();
		tap(row(Lending.orderList(menu, R.id.user_wait_pay, 1), 0).findViewById(R.id.textview_loanlist_buttom_leftbutton));
		Host.waitUntil(() -> shadowOf(menu).peekNextStartedActivity() != null);
		// Kept in a field because the tests hand PayActivity's result back to this screen with
		// Host.returnResult.
		prePay = (PrePayActivity) Host.next();
		assertTrue(shows(prePay, "1,500.00元"));
		return lending.codeAndPay(prePay, "10");
	}

	@Test
	public void iTopUpWhatTheWalletLacksThenTheTransferFundsTheLoan() throws Exception {
		// 200 in the wallet against a 1500 principal leaves 1300 to top up, the recharge ledger
		// amount checked below.
		lending.loans.book(lending.me, 1, new BigDecimal("200"));
		PayActivity pay = payPage();
		Backend.store().payments.markPaid(lending.me, "accountToRecharge");
		Lending.page(pay);
		// After only the recharge step the order is still ACCEPTED; only the transfer step funds
		// the loan.
		assertEquals(Loans.ACCEPTED, order.status);
		Backend.store().payments.markPaid(lending.me, "toCpTransactionNew");
		Lending.page(pay);
		// Advances fake time so PayActivity's delayed finish can run before the wait.
		Host.pass(3000);
		Host.waitUntil(pay::isFinishing);
		Host.returnResult(pay, prePay);
		PaymentResultActivity result = (PaymentResultActivity) Host.next();
		assertTrue(shows(result, "支付成功"));

		assertEquals(Loans.REPAYING, order.status);
		assertEquals("0.00", lending.me.surplus.toPlainString());
		assertEquals("1300.00", Lending.entry(lending.me, 1).amount.toPlainString());
		assertEquals(2, Lending.entry(lending.me, 0).type);
		// The borrower's surplus ends at 1477.50, not the full 1500 principal, checked as an exact
		// figure.
		assertEquals("1477.50", lending.friend.surplus.toPlainString());
	}

	@Test
	public void aPageNotPaidShowsSoAndMovesNothing() throws Exception {
		PayActivity pay = payPage();
		// Reloading with no step marked paid must show PayPages.NOT_PAID and leave the order and
		// the ledger as they were.
		Lending.page(pay);
		Lending.see(pay, PayPages.NOT_PAID);
		assertEquals(Loans.ACCEPTED, order.status);
		assertTrue(lending.me.ledger.isEmpty());
	}

	@Test
	public void withEnoughInTheWalletThePaymentSkipsTheTopUp() throws Exception {
		lending.loans.book(lending.me, 1, new BigDecimal("2000"));
		PayActivity pay = payPage();
		Backend.store().payments.markPaid(lending.me, "toCpTransactionNew");
		Lending.page(pay);
		Host.pass(3000);
		Host.waitUntil(pay::isFinishing);
		assertEquals(Loans.REPAYING, order.status);
		// 2000 in the wallet less the 1500 principal leaves 500, so no top-up was added.
		assertEquals("500.00", lending.me.surplus.toPlainString());
	}
}
