/*
 * Covers the real-name check. It is reached from the wallet's top-up button, and its submission
 * opens the payment account on the provider's page; the tests then check the store's ID fields and
 * the Me tab's newly shown rows. Further tests feed it names and numbers its rules refuse, and
 * seed each audit state (idFlag 3 with a reason, idFlag 1 with an open account) to see what the
 * screen shows.
 */
package com.weldevia.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.activity.commons.PayActivity;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The real-name check, reached from the wallet, and the payment account it opens through the
 * provider's page; its input rules and its audit states.
 */
@Config(shadows = Host.PostingWebView.class)
public class IdCardTest extends BackendTest {

	private Store.User me;

	@Before
	public void backend() throws Exception {
		me = Me.signIn("13800000001");
	}

	@Test
	public void theWalletLeadsToTheCheckWhichOpensThePaymentAccount() throws Exception {
		MenuActivity menu = Me.menu();
		View payPassword = menu.findViewById(R.id.newuser_setting_yeepaypassword);
		// Before the account is opened, the pay-password row is hidden on the Me tab.
		assertEquals(View.GONE, payPassword.getVisibility());
		menu.findViewById(R.id.user_least_money).performClick();
		Activity wallet = Host.next();
		wallet.findViewById(R.id.userbanlance_recharge).performClick();
		// Top-up first asks in a dialog; confirming it leads to the check, because there is no
		// payment account yet.
		ShadowDialog.getLatestDialog().findViewById(R.id.textview_confirmdialog_ok).performClick();
		UserIDCardActivity check = (UserIDCardActivity) Host.next();
		View form = check.findViewById(R.id.layout_from);
		Host.waitUntil(() -> form.getVisibility() == View.VISIBLE);
		((EditText) check.findViewById(R.id.text_username)).setText("张三");
		((EditText) check.findViewById(R.id.text_user_idcard)).setText("11010519491231002X");
		Me.tap(check.findViewById(R.id.button_upload_idcard));

		PayActivity pay = (PayActivity) Host.next();
		// Submitting the check sends the payment screen to the provider's toRegister action.
		assertEquals("https://api.service.example/pay/action/toRegister", pay.getIntent().getStringExtra("PAYACTIVITY_YEE_URL"));
		Backend.store().payments.markPaid(me, "toRegister");
		Me.page(pay);
		Host.waitUntil(pay::isFinishing);
		// With the result back, the check swaps its form for the audit layout, and the store holds
		// the submitted name and number, typed as G2_IDCARD.
		Host.returnResult(pay, check);
		assertEquals(View.GONE, form.getVisibility());
		assertEquals(View.VISIBLE, check.findViewById(R.id.layout_idcard_audit).getVisibility());
		assertEquals(1, me.yeepayStatus);
		assertEquals(1, me.idFlag);
		assertEquals("张三", me.idName);
		assertEquals("11010519491231002X", me.idNo);
		assertEquals("G2_IDCARD", me.idNoType);

		// Back on the "Me" tab, its summary now shows the pay password and phone rows.
		Me.tap(menu.findViewById(R.id.menu_layout_1));
		// Leaving the Me tab and coming back makes it ask for the account summary again, which now
		// shows the pay rows.
		Me.tap(menu.findViewById(R.id.menu_layout_4));
		Host.waitUntil(() -> payPassword.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.newuser_setting_yeepayphone).getVisibility());
	}

	@Test
	public void theCheckRefusesANameOrIdNumberItsRulesReject() throws Exception {
		UserIDCardActivity check = Host.show(UserIDCardActivity.class, new Intent());
		EditText name = check.findViewById(R.id.text_username);
		EditText number = check.findViewById(R.id.text_user_idcard);
		View submit = check.findViewById(R.id.button_upload_idcard);
		// A one-character name is refused with the rightname tip, and submit is still disabled
		// when the tip has gone.
		name.setText("张");
		number.setText("11010519491231002X");
		Me.tap(submit);
		assertTrue(Me.tip(check, R.string.useridcart_rightname));
		assertFalse(submit.isEnabled());
		name.setText("张三");
		// This number differs from the accepted one only in its last character and is refused with
		// the rightidcardnum tip.
		number.setText("110105194912310021");
		Me.tap(submit);
		assertTrue(Me.tip(check, R.string.useridcart_rightidcardnum));
		// Neither refusal starts any screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theAuditStateChoosesWhatTheCheckShows() throws Exception {
		// Audit failed (idFlag 3): the reason is shown in the setting_checkfailed text, and the
		// form stays open for another try.
		me.idFlag = 3;
		me.idReason = "照片不清晰";
		UserIDCardActivity failed = Host.show(UserIDCardActivity.class, new Intent());
		TextView reason = failed.findViewById(R.id.textView_idcard_audit_failed);
		Host.waitUntil(() -> reason.getText().length() > 0);
		assertEquals(failed.getString(R.string.setting_checkfailed, "照片不清晰"), reason.getText().toString());
		assertEquals(View.VISIBLE, failed.findViewById(R.id.layout_from).getVisibility());

		// Audit passed with an open account: the form is hidden, the stored name is shown, the G1
		// toggle is selected and the number can't be edited.
		me.idFlag = 1;
		me.idName = "张三";
		me.idNo = "11010519491231002X";
		me.idNoType = "G1_IDCARD";
		me.yeepayStatus = 1;
		Me.menu();
		UserIDCardActivity passed = Host.show(UserIDCardActivity.class, new Intent());
		TextView info = passed.findViewById(R.id.textView_idcard_audit_info);
		Host.waitUntil(() -> passed.getString(R.string.useridcart_audit_suc).equals(info.getText().toString()));
		assertEquals(View.GONE, passed.findViewById(R.id.layout_from).getVisibility());
		assertEquals("张三", ((TextView) passed.findViewById(R.id.text_username)).getText().toString());
		assertTrue(passed.findViewById(R.id.togglebutton_idcard_one).isSelected());
		assertFalse(passed.findViewById(R.id.text_user_idcard).isFocusable());
		// The passed status is also saved to preferences as 1.
		assertEquals(1, PreferenceManager.getUserIDCardStatus());
	}
}
