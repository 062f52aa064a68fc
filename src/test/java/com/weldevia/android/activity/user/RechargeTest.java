/*
 * Covers topping up and withdrawing from the wallet through the provider's pages. backend() books
 * 50.00, giving a balance of 50.00 and one ledger row. payPage walks from the Me tab to the filled
 * top-up or withdraw form and builds the payment screen it asks for. wallet and form are shared
 * across payPage, leave, balance and the row helpers, and leave must run before the wallet shows
 * the new balance.
 */
package com.weldevia.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.PayActivity;
import com.weldevia.backend.Backend;
import com.weldevia.backend.PayPages;
import com.weldevia.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

/** Topping up and withdrawing from the wallet through the payment provider's pages. */
@Config(shadows = Host.PostingWebView.class)
public class RechargeTest extends BackendTest {

	private Store.User me;
	/**
	 * Opened once per test by the first payPage and reused after, so later calls start from the
	 * same wallet.
	 */
	private Activity wallet;
	/**
	 * The form behind the latest payment screen; each payPage replaces it.
	 */
	private UserRechargeActivity form;

	@Before
	public void backend() throws Exception {
		me = Me.signIn("13800000001");
		me.yeepayStatus = 1;
		// Gives a starting balance of 50.00 and one ledger entry, shown as "充值 50.00".
		Backend.store().loans.book(me, 1, new BigDecimal("50.00"));
	}

	@Test
	public void aTopUpPaidOnTheProviderPageShowsInTheBalanceAndTheLedger() throws Exception {
		ActivityController<PayActivity> pay = payPage(R.id.userbanlance_recharge, "100", "10");
		// Pay type 9 marks a top-up.
		assertEquals(9, pay.get().getIntent().getIntExtra("PAYACTIVITY_PAY_TYPE", 0));
		Backend.store().payments.markPaid(me, "accountToRecharge");
		Me.page(pay.get());
		assertNotNull(Me.find(pay.get().getWindow().getDecorView(), "充值成功"));
		assertEquals("100元", ((TextView) pay.get().findViewById(R.id.textview_payment_money)).getText().toString());
		leave(pay);
		// 50.00 + 100 = 150.00, shown with two decimals.
		Host.waitUntil(() -> "150.00".equals(balance()));
		assertEquals("150.00", balance());
		// The ledger lists the newest first.
		assertEquals("充值 100.00", row(0));
		assertEquals("充值 50.00", row(1));
	}

	@Test
	public void aWithdrawPaidOutTakesTheAmountFromTheBalance() throws Exception {
		ActivityController<PayActivity> pay = payPage(R.id.userbanlance_enchashment, "20.5", "11");
		assertEquals("https://api.wallet.example/pay/action/accountToWithdraw", pay.get().getIntent().getStringExtra("PAYACTIVITY_YEE_URL"));
		Backend.store().payments.markPaid(me, "accountToWithdraw");
		Me.page(pay.get());
		assertNotNull(Me.find(pay.get().getWindow().getDecorView(), "取现成功"));
		leave(pay);
		// 50.00 − 20.5 = 29.50, and the ledger then has two rows.
		Host.waitUntil(() -> "29.50".equals(balance()));
		assertEquals("取现 20.50", row(0));
		assertEquals(2, rows());
	}

	@Test
	public void aTopUpNotPaidOrAWithdrawAboveTheBalanceMovesNothing() throws Exception {
		ActivityController<PayActivity> topUp = payPage(R.id.userbanlance_recharge, "30", "10");
		// Without markPaid, the top-up page shows PayPages.NOT_PAID.
		Me.page(topUp.get());
		assertNotNull(Me.find(topUp.get().getWindow().getDecorView(), PayPages.NOT_PAID));

		ActivityController<PayActivity> withdraw = payPage(R.id.userbanlance_enchashment, "80", "11");
		Backend.store().payments.markPaid(me, "accountToWithdraw");
		// 80 exceeds the 50.00 balance, so the paid withdraw is refused with "余额不足"; the form
		// stays open, and neither balance nor ledger changes.
		Me.page(withdraw.get());
		assertNotNull(Me.find(withdraw.get().getWindow().getDecorView(), "余额不足"));
		assertFalse(form.isFinishing());
		assertEquals("50.00", me.surplus.toPlainString());
		assertEquals(1, me.ledger.size());
	}

	@Test
	public void amountsStayWithinOneTo80000WithTwoDecimalsAndNextWantsAFourDigitCode() throws Exception {
		UserRechargeActivity topUp = Host.show(UserRechargeActivity.class, new Intent().putExtra("type", 1));
		assertEquals(topUp.getString(R.string.topup), ((TextView) topUp.findViewById(R.id.textview_title)).getText().toString());
		EditText amount = topUp.findViewById(R.id.userrecharge_amount_editText);
		EditText code = topUp.findViewById(R.id.userrecharge_authcode_edittext);
		View getCode = topUp.findViewById(R.id.userrecharge_getcode);
		View next = topUp.findViewById(R.id.userrecharge_next_textview);
		assertFalse(next.isEnabled());
		amount.requestFocus();
		// 0.5 is below one, so the get-code button stays disabled.
		amount.setText("0.5");
		assertFalse(getCode.isEnabled());
		// Each pair is the typed text and what the field keeps: the leading zero is dropped, a
		// fifth digit that would pass 80000 is cut, a third decimal is cut, and a lone dot is
		// cleared.
		String[][] typed = {{"05", "5"}, {"80001", "8000"}, {"12.345", "12.34"}, {".", ""}};
		for (String[] input : typed) {
			amount.setText(input[0]);
			assertEquals(input[1], amount.getText().toString());
		}
		amount.setText("80000");
		assertTrue(getCode.isEnabled());
		code.setText("123");
		assertFalse(next.isEnabled());
		code.setText("1234");
		assertTrue(next.isEnabled());
		// A trailing dot makes the amount incomplete, so next turns disabled again.
		amount.setText("12.");
		assertFalse(next.isEnabled());
	}

	/**
	 * Me tab, wallet (once it shows its ledger), the top-up or withdraw button, the amount, the SMS
	 * code of the type, next: the payment provider's page.
	 */
	private ActivityController<PayActivity> payPage(int button, String amount, String codeType) throws Exception {
		if (wallet == null) {
			wallet = Me.open(R.id.user_least_money);
			// Waits for the single seeded ledger row, so later counts start from 1.
			Host.waitUntil(() -> rows() == 1);
		}
		wallet.findViewById(button).performClick();
		form = (UserRechargeActivity) Host.next();
		EditText field = form.findViewById(R.id.userrecharge_amount_editText);
		// Code type "11" is the withdraw; its amount hint shows the current balance, 50.00.
		if (codeType.equals("11")) {
			assertEquals(form.getString(R.string.currentMoney, "50.00"), field.getHint().toString());
		}
		field.setText(amount);
		form.findViewById(R.id.userrecharge_getcode).performClick();
		// The code of the given type ("10" for top-up, "11" for withdraw) is issued only after the
		// request reaches the backend.
		Host.waitUntil(() -> Backend.store().code(me.phone, codeType) != null);
		((EditText) form.findViewById(R.id.userrecharge_authcode_edittext)).setText(Backend.store().code(me.phone, codeType));
		form.findViewById(R.id.userrecharge_next_textview).performClick();
		Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A controller rather than Host.next, so leave can pause the payment screen before its
		// result goes back.
		return Robolectric.buildActivity(PayActivity.class, pay).setup();
	}

	/** "Done" on the success page: the payment screen goes (telling the wallet) and so does the form. */
	private void leave(ActivityController<PayActivity> pay) {
		pay.get().findViewById(R.id.button_payment_finish).performClick();
		// Runs the tasks the click posted before the screen is paused.
		Host.pass(0);
		pay.pause();
		// Returning the payment screen's result to the form makes the form close, and the wallet
		// then reloads.
		Host.returnResult(pay.get(), form);
		assertTrue(form.isFinishing());
	}

	private String balance() {
		return ((TextView) wallet.findViewById(R.id.userbalance_money)).getText().toString();
	}

	private int rows() {
		ListView list = wallet.findViewById(R.id.xlistview_banlancelist);
		// The wrapped adapter's count leaves out the list's header and footer views.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The ledger row (0 the newest) as it shows: its kind and amount. */
	private String row(int i) {
		ListView list = wallet.findViewById(R.id.xlistview_banlancelist);
		// getView builds the row directly from the adapter, so a row can be read even when it is
		// not laid out.
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(R.id.banlanceitem_categroy)).getText() + " "
				+ ((TextView) row.findViewById(R.id.banlanceitem_money)).getText();
	}
}
