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

import com.weldevia.android.FreshProcessRunner;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Loans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** J22: applying for a loan, from the loans tab to the published request. */
@RunWith(FreshProcessRunner.class)
public class ApplyTest {

	private Lending lending;

	@Before
	public void backend() throws Exception {
		Host.startBackend();
		lending = new Lending();
	}

	@After
	public void stopBackend() {
		Host.stopBackend();
	}

	/** The borrow screen with the limits the backend gave, once the tab's borrow button was tapped. */
	private AnonymousBorrowActivity borrowScreen() throws Exception {
		MenuActivity menu = lending.start();
		Lending.loanTab(menu, 0);
		tap(menu.findViewById(R.id.button_borrowloan_anonymous));
		Host.waitUntil(() -> shadowOf(menu).peekNextStartedActivity() != null);
		return (AnonymousBorrowActivity) Host.next();
	}

	/** Amount, the term at the index of the term dialog, annual rate. */
	private static void fill(AnonymousBorrowActivity borrow, String amount, int term, String rate) {
		type(borrow, R.id.edittext_anonymousborrow_borrowmoney, amount);
		borrow.findViewById(R.id.textview_anonymousborrow_timelimit_content).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(term);
		type(borrow, R.id.edittext_anonymousborrow_yeyearsofconversionrate, rate);
	}

	@Test
	public void aQuotedApplicationIsPublishedWithTheSmsCode() throws Exception {
		AnonymousBorrowActivity borrow = borrowScreen();
		fill(borrow, "1200", 1, "12");
		assertEquals("36.0", text(borrow, R.id.textview_anonymousborrow_interest));
		View submit = borrow.findViewById(R.id.button_borrowloan_anonymous);
		assertTrue(submit.isEnabled());

		tap(submit);
		Host.waitUntil(() -> shadowOf(borrow).peekNextStartedActivity() != null);
		OrderDetailActivity confirm = (OrderDetailActivity) Host.next();
		assertTrue(shows(confirm, "1,200元"));
		Host.waitUntil(() -> Backend.store().code(lending.me.phone, "4") != null);
		type(confirm, R.id.edittext_borrowingconfirmation_code, Backend.store().code(lending.me.phone, "4"));
		tap(confirm.findViewById(R.id.textview_orderdetail_ok));
		Host.waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);

		assertTrue(Host.next() instanceof OrderApplyStatusActivity);
		assertTrue(borrow.isFinishing());
		Loans.Order order = lending.loans.order(1);
		assertEquals(Loans.WAITING, order.status);
		assertEquals(lending.me, order.borrower);
		assertEquals("1200.00", order.principal.toPlainString());
		assertEquals("36.00", order.interest().toPlainString());
	}
}
