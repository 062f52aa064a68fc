/*
 * Drives the bank-card screens against the in-process store. Each test seeds or changes the
 * signed-in user's record, opens UserBankActivity or BindBankActivity through Host, and acts on
 * the views. It then checks both what the list shows and what the store now holds. A provider-page
 * binding is played by marking the action paid in the store's payments and then loading the page
 * the payment screen posted, so markPaid must always come before Me.page. The card form is filled
 * by fill, and the bank wheel is turned by drag.
 */
package com.weldevia.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.PayActivity;
import com.weldevia.android.view.spinnerwheel.WheelVerticalView;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The bank cards bound to the account, and binding one on the payment provider's page (after
 * opening the payment account, when there is none) or with the card form.
 */
@Config(shadows = Host.PostingWebView.class)
public class BankTest extends BackendTest {

	/**
	 * Set again by backend() before every test; the tests change its cards and yeepayStatus and
	 * read them back after the screens act.
	 */
	private Store.User me;

	@Before
	public void backend() throws Exception {
		me = Me.signIn("13800000001");
	}

	@Test
	public void boundCardsAreListedMaskedWithTheirState() throws Exception {
		// Masking keeps the first and last four digits, whatever the length: "6222021234567890"
		// shows as "6222 **** **** 7890", and the 19-digit number below as "6228 **** **** 8123".
		me.cards.add(new Store.Card(Backend.store().nextId(), "中国工商银行", "6222021234567890"));
		Store.Card binding = new Store.Card(Backend.store().nextId(), "中国农业银行", "6228480012345678123");
		// Status 1 is shown with the bindstatus1 label, while the first card keeps its default and
		// shows bindstatus0.
		binding.status = 1;
		me.cards.add(binding);
		UserBankActivity cards = Host.show(UserBankActivity.class, new Intent());
		ListView list = cards.findViewById(R.id.list_view);
		// The list fills from the backend's answer after the screen shows, so rows can only be
		// read once one has appeared.
		Host.waitUntil(() -> CouponsTest.row(list, "6228 **** **** 8123") != null);
		View first = CouponsTest.row(list, "6222 **** **** 7890");
		assertEquals("中国工商银行", ((TextView) first.findViewById(R.id.text_bank_name)).getText().toString());
		assertEquals(cards.getString(R.string.useridcart_bindstatus0), ((TextView) first.findViewById(R.id.text_bank_status)).getText().toString());
		View second = CouponsTest.row(list, "6228 **** **** 8123");
		assertEquals(cards.getString(R.string.useridcart_bindstatus1), ((TextView) second.findViewById(R.id.text_bank_status)).getText().toString());
	}

	@Test
	public void aCardIsBoundOnTheProviderPage() throws Exception {
		// With the payment account open, the bind button goes straight to the payment screen.
		// Compare the next test, where it leads to the real-name check first.
		me.yeepayStatus = 1;
		Me.menu();
		UserBankActivity cards = Host.show(UserBankActivity.class, new Intent());
		View empty = cards.findViewById(R.id.empty_layou);
		Host.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		// Me.tap, not performClick, so the app's repeat-click guard doesn't drop the tap.
		Me.tap(cards.findViewById(R.id.button_bind_bankcard2));
		PayActivity pay = (PayActivity) Host.next();
		assertEquals("https://api.service.example/pay/action/toBindBankCard", pay.getIntent().getStringExtra("PAYACTIVITY_YEE_URL"));
		// The bank name and number given here are what the list must then show once the result
		// reaches the bank screen.
		Backend.store().payments.markPaid(me, "toBindBankCard", "招商银行", "6225880123456789");
		Me.page(pay);
		Host.waitUntil(pay::isFinishing);
		// Hands the finished payment screen's result back to the bank screen, which then reloads
		// its list.
		Host.returnResult(pay, cards);
		ListView list = cards.findViewById(R.id.list_view);
		Host.waitUntil(() -> CouponsTest.row(list, "6225 **** **** 6789") != null);
		assertEquals("招商银行", ((TextView) CouponsTest.row(list, "6225 **** **** 6789").findViewById(R.id.text_bank_name)).getText().toString());
	}

	@Test
	public void withNoPaymentAccountBindingOpensOneFirstThenGoesOnToTheCard() throws Exception {
		// yeepayStatus is left as signIn made it, so binding first asks for the real-name check.
		UserBankActivity cards = Host.show(UserBankActivity.class, new Intent());
		View empty = cards.findViewById(R.id.empty_layou);
		Host.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		Me.tap(cards.findViewById(R.id.button_bind_bankcard2));
		UserIDCardActivity check = (UserIDCardActivity) Host.next();
		assertEquals(View.VISIBLE, check.findViewById(R.id.layout_from).getVisibility());
		((EditText) check.findViewById(R.id.text_username)).setText("张三");
		((EditText) check.findViewById(R.id.text_user_idcard)).setText("11010519491231002X");
		Me.tap(check.findViewById(R.id.button_upload_idcard));
		PayActivity pay = (PayActivity) Host.next();
		Backend.store().payments.markPaid(me, "toRegister");
		Me.page(pay);
		// The account counts as opened as soon as the register page is loaded, before any screen
		// closes.
		assertEquals(1, me.yeepayStatus);
		// After the clock runs on, the same PayActivity serves the bind-card page, which is why
		// the second markPaid and Me.page reuse pay.
		Host.pass(3000);
		Backend.store().payments.markPaid(me, "toBindBankCard", "中国银行", "6216610200016587010");
		Me.page(pay);
		ListView list = cards.findViewById(R.id.list_view);
		Host.waitUntil(() -> CouponsTest.row(list, "6216 **** **** 7010") != null);
		assertTrue(CouponsTest.row(list, "6216 **** **** 7010") != null);
		// At the end, both the check and the payment screen have closed, and the new card is on
		// the list.
		assertTrue(check.isFinishing());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void aCardIsBoundWithTheBankTurnedToOnTheWheel() throws Exception {
		BindBankActivity bind = Host.show(BindBankActivity.class, new Intent());
		WheelVerticalView wheel = bind.findViewById(R.id.wheelview_bank);
		// The wheel only has rows once all five banks have arrived in bind.data; dragging before
		// that would not move it.
		Host.waitUntil(() -> bind.data.size() == 5);
		Host.pass(100);
		// One row of the wheel (user_bank_spinner_item: 40dp) up.
		drag(wheel, -Math.round(40 * wheel.getResources().getDisplayMetrics().density));
		// Lets the wheel settle. Item 1 is the second bank, which the store then records as
		// 中国农业银行.
		Host.pass(1000);
		assertEquals(1, wheel.getCurrentItem());
		fill(bind, "6222021234567890");
		Host.waitUntil(bind::isFinishing);
		// Index 0 because the user had no cards before this binding.
		assertEquals("中国农业银行", me.cards.get(0).bankName);
		assertEquals("6222021234567890", me.cards.get(0).bankNo);
	}

	@Test
	public void aBadOrAlreadyBoundCardIsRefused() throws Exception {
		me.cards.add(new Store.Card(Backend.store().nextId(), "中国工商银行", "6222021234567890"));
		BindBankActivity bind = Host.show(BindBankActivity.class, new Intent());
		Host.waitUntil(() -> bind.data.size() == 5);
		// A malformed number is refused with the auth_code_error tip before anything reaches the
		// store.
		fill(bind, "6222 0212");
		assertTrue(Me.tip(bind, R.string.auth_code_error));
		fill(bind, "6222021234567890");
		// The same number as a card already bound is refused with the user_exist_phone tip, so the
		// card count stays at 1.
		assertTrue(Me.tip(bind, R.string.user_exist_phone));
		assertEquals(1, me.cards.size());
	}

	/**
	 * Types the name, ID number and the given card number, then submits. It uses a plain
	 * performClick, not Me.tap.
	 */
	private static void fill(BindBankActivity bind, String card) {
		((EditText) bind.findViewById(R.id.textview_bank_username)).setText("张三");
		((EditText) bind.findViewById(R.id.textview_bank_useridcard)).setText("11010519491231002X");
		((EditText) bind.findViewById(R.id.textview_bank_card)).setText(card);
		bind.findViewById(R.id.button_bind_bank).performClick();
	}

	/** A finger put on the view's middle, moved slowly by dy pixels, held, then lifted (no fling). */
	private static void drag(View view, int dy) {
		long down = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 100 ms apart, each a tenth of dy further: for dy = -60 the finger goes to -6,
		// -12 … -60 px from the middle over one second.
		for (int step = 1; step <= 10; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 100, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
		}
		// A last move at the same spot 900 ms later holds the finger still, so the speed measured
		// at lift is near zero.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 2100, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
