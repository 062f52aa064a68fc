package com.weldevia.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldevia.android.FreshProcessRunner;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.PayActivity;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;
import com.weldevia.crypto.CryptoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.net.URLDecoder;

/** J34 and J35: topping up and withdrawing from the wallet, up to the payment provider's pages. */
@RunWith(FreshProcessRunner.class)
public class RechargeTest {

	private Store.User me;

	@Before
	public void backend() throws Exception {
		Host.startBackend();
		me = Me.signIn("13800000001");
		me.yeepayStatus = 1;
		me.surplus = new BigDecimal("50");
		PreferenceManager.setUserYeePayRegisterStatus(1);
	}

	@After
	public void stopBackend() {
		Host.stopBackend();
	}

	@Test
	public void withdrawAsksForItsCodeAndHandsAmountAndCodeToThePaymentPage() throws Exception {
		Activity wallet = Me.open(R.id.user_least_money);
		Host.waitUntil(() -> "50.00".equals(((TextView) wallet.findViewById(R.id.userbalance_money)).getText().toString()));
		wallet.findViewById(R.id.userbanlance_enchashment).performClick();
		UserRechargeActivity withdraw = (UserRechargeActivity) Host.next();
		EditText amount = withdraw.findViewById(R.id.userrecharge_amount_editText);
		assertEquals(withdraw.getString(R.string.currentMoney, "50.00"), amount.getHint().toString());
		amount.setText("20.5");
		withdraw.findViewById(R.id.userrecharge_getcode).performClick();
		Host.waitUntil(() -> Backend.store().code(me.phone, "11") != null);
		((EditText) withdraw.findViewById(R.id.userrecharge_authcode_edittext)).setText(Backend.store().code(me.phone, "11"));
		withdraw.findViewById(R.id.userrecharge_next_textview).performClick();

		Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("https://api.wallet.example/pay/action/accountToWithdraw", pay.getStringExtra("PAYACTIVITY_YEE_URL"));
		assertEquals(10, pay.getIntExtra("PAYACTIVITY_PAY_TYPE", 0));
		JsonObject params = JsonParser.parseString(CryptoUtil.decrypt(URLDecoder.decode(
				pay.getStringExtra("PAYACTIVITY_URL_PARAMS"), "utf-8"))).getAsJsonObject();
		assertEquals("20.5", params.get("amount").getAsString());
		assertEquals(Backend.store().code(me.phone, "11"), params.get("code").getAsString());
		assertEquals(String.valueOf(me.id), params.get("userId").getAsString());
	}

	@Test
	public void amountsStayWithinOneTo80000WithTwoDecimalsAndNextWantsAFourDigitCode() throws Exception {
		UserRechargeActivity topUp = Host.show(UserRechargeActivity.class, new Intent().putExtra("type", 1));
		assertEquals(topUp.getString(R.string.topup), ((TextView) topUp.findViewById(R.id.textview_title)).getText().toString());
		EditText amount = topUp.findViewById(R.id.userrecharge_amount_editText);
		EditText code = topUp.findViewById(R.id.userrecharge_authcode_edittext);
		View getCode = topUp.findViewById(R.id.userrecharge_getcode);
		View next = topUp.findViewById(R.id.userrecharge_next_textview);
		amount.requestFocus();
		amount.setText("0.5");
		assertFalse(getCode.isEnabled());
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
		amount.setText("12.");
		assertFalse(next.isEnabled());
	}
}
