package com.weldevia.android.activity.loan;

import static com.weldevia.android.activity.loan.Lending.shows;
import static com.weldevia.android.activity.loan.Lending.tap;
import static com.weldevia.android.activity.loan.Lending.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.PayActivity;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Loans;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A refund of what I topped up for an order whose payment never went through. */
@Config(shadows = Host.PostingWebView.class)
public class RefundTest extends BackendTest {

	private Lending lending;
	private Loans.Order order;
	private RefundActivity refund;

	@Before
	public void backend() throws Exception {
		lending = new Lending();
		order = lending.friendAsks("1500");
		lending.loans.accept(order, lending.me, 0);
		lending.loans.book(lending.me, 1, order.principal);
		order.recharged = order.principal;
		lending.start();
		refund = Host.show(RefundActivity.class, new Intent());
	}

	private void ask(String orderId) {
		type(refund, R.id.edittext_refund, orderId);
		tap(refund.findViewById(R.id.button_refund_submit));
	}

	@Test
	public void theTopUpOfAnOrderLeftUnpaidPastItsWindowGoesBack() throws Exception {
		lending.loans.pass(Loans.PAY_WINDOW + 1000);
		ask("1");
		Host.waitUntil(() -> shadowOf(refund).peekNextStartedActivity() != null);
		PayActivity pay = (PayActivity) Host.next();
		Backend.store().payments.markPaid(lending.me, "toRefund");
		Lending.page(pay);
		Lending.see(pay, "退款申请已提交");
		assertEquals(Loans.FAILED, order.status);
		assertTrue(order.refunded);
		assertEquals("0.00", lending.me.surplus.toPlainString());
		assertEquals(7, Lending.entry(lending.me, 0).type);
	}

	@Test
	public void ordersUnknownStillOpenOrRefundedAndAsksOfflineAreRefusedWithTheirTips() throws Exception {
		ask("99");
		Lending.tip(refund, "订单不存在");
		ask("1");
		Lending.tip(refund, "该订单不符合退款条件");
		lending.loans.pass(Loans.PAY_WINDOW + 1000);
		order.refunded = true;
		ask("1");
		Lending.tip(refund, "该订单已经退款");
		assertEquals(null, shadowOf(refund).peekNextStartedActivity());

		ConnectivityManager connectivity = (ConnectivityManager) refund.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).clearAllNetworks();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ask("1");
		Lending.tip(refund, "网络不给力");
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}
}
