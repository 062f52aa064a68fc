/*
 * Drives a lender through agreeing to a friend's order while the signed-in user's yeepayStatus is
 * 0. It checks that the app first passes through the identity screen and the provider's
 * registration page, and only then reaches the pre-payment screen. Lending builds the backend
 * users and loans. Host hands over each started activity in turn, so every Host.next() expects the
 * tap before it to have started exactly that screen.
 */
package com.weldevia.android.activity.loan;

import static com.weldevia.android.activity.loan.Lending.confirm;
import static com.weldevia.android.activity.loan.Lending.shows;
import static com.weldevia.android.activity.loan.Lending.tap;
import static com.weldevia.android.activity.loan.Lending.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.PayActivity;
import com.weldevia.android.activity.user.UserIDCardActivity;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Loans;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The payment account from an order: agreeing to lend with no payment account opens one first, then goes on to pay. */
@Config(shadows = Host.PostingWebView.class)
public class PayAccountTest extends BackendTest {

	private Lending lending;

	@Before
	public void backend() throws Exception {
		lending = new Lending();
		// Zero is the state that makes the app open the account screens first; the last assertions
		// expect 1 once the registration page has been marked paid.
		lending.me.yeepayStatus = 0;
	}

	@Test
	public void agreeingToLendWithNoPaymentAccountOpensOneThenGoesOnToPay() throws Exception {
		Loans.Order asked = lending.friendAsks("1500");
		ListView feed = Lending.loanTab(lending.start(), 1);
		// Skips the feed's header views so the tap lands on the first real row, the order asked
		// for above.
		tap(feed.getChildAt(feed.getHeaderViewsCount()));
		OrderDetailActivity detail = (OrderDetailActivity) Host.next();
		Lending.refreshed(detail);
		tap(detail.findViewById(R.id.textview_orderdetail_ok));
		confirm();
		// The answer to the confirm dialog arrives asynchronously, so the next screen is polled
		// for instead of taken at once.
		Host.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		UserIDCardActivity check = (UserIDCardActivity) Host.next();
		type(check, R.id.text_username, "赵一");
		type(check, R.id.text_user_idcard, "11010519491231002X");
		tap(check.findViewById(R.id.button_upload_idcard));

		PayActivity pay = (PayActivity) Host.next();
		// The registration step must be marked paid before the page reloads; only then does the
		// provider page report success and move on to PrePayActivity.
		Backend.store().payments.markPaid(lending.me, "toRegister");
		Lending.page(pay);
		Host.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		PrePayActivity prePay = (PrePayActivity) Host.next();
		// The 1500 from friendAsks shows with a thousands separator and two decimals.
		assertTrue(shows(prePay, "1,500.00元"));
		assertTrue(check.isFinishing());
		assertTrue(pay.isFinishing());
		assertEquals(1, lending.me.yeepayStatus);
		assertEquals(lending.me, asked.lender);
	}
}
