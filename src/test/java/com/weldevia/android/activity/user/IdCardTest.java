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

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldevia.android.FreshProcessRunner;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.PayActivity;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.backend.Store;
import com.weldevia.crypto.CryptoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;

/** J36: the real-name check, reached from the wallet; its input rules and its audit states. */
@RunWith(FreshProcessRunner.class)
public class IdCardTest {

	private Store.User me;

	@Before
	public void backend() throws Exception {
		Host.startBackend();
		me = Me.signIn("13800000001");
	}

	@After
	public void stopBackend() {
		Host.stopBackend();
	}

	@Test
	public void theWalletLeadsUnregisteredUsersToTheCheckWhichRefusesWhatItsRulesReject() throws Exception {
		Activity wallet = Me.open(R.id.user_least_money);
		wallet.findViewById(R.id.userbanlance_recharge).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.textview_confirmdialog_ok).performClick();
		UserIDCardActivity check = (UserIDCardActivity) Host.next();
		View form = check.findViewById(R.id.layout_from);
		Host.waitUntil(() -> form.getVisibility() == View.VISIBLE);

		EditText name = check.findViewById(R.id.text_username);
		EditText number = check.findViewById(R.id.text_user_idcard);
		View submit = check.findViewById(R.id.button_upload_idcard);
		name.setText("张");
		number.setText("11010519491231002X");
		submit.performClick();
		assertTrue(Me.tip(check, R.string.useridcart_rightname));
		assertFalse(submit.isEnabled());
		name.setText("张三");
		number.setText("110105194912310021");
		// The button takes no second tap within 1.5 s (wall clock).
		Thread.sleep(1600);
		submit.performClick();
		assertTrue(Me.tip(check, R.string.useridcart_rightidcardnum));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		number.setText("11010519491231002X");
		Thread.sleep(1600);
		submit.performClick();
		Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("https://api.service.example/pay/action/toRegister", pay.getStringExtra("PAYACTIVITY_YEE_URL"));
		JsonObject params = JsonParser.parseString(CryptoUtil.decrypt(URLDecoder.decode(
				pay.getStringExtra("PAYACTIVITY_URL_PARAMS"), "utf-8"))).getAsJsonObject();
		assertEquals("11010519491231002X", params.get("idCardNo").getAsString());
		assertEquals("张三", params.get("userName").getAsString());
		assertEquals("G2_IDCARD", params.get("cardType").getAsString());
		assertEquals(me.phone, params.get("phone").getAsString());
	}

	@Test
	public void theAuditStateChoosesWhatTheCheckShows() throws Exception {
		me.idFlag = 3;
		me.idReason = "照片不清晰";
		UserIDCardActivity failed = Host.show(UserIDCardActivity.class, new Intent());
		TextView reason = failed.findViewById(R.id.textView_idcard_audit_failed);
		Host.waitUntil(() -> reason.getText().length() > 0);
		assertEquals(failed.getString(R.string.setting_checkfailed, "照片不清晰"), reason.getText().toString());
		assertEquals(View.VISIBLE, failed.findViewById(R.id.layout_from).getVisibility());

		me.idFlag = 1;
		me.idName = "张三";
		me.idNo = "11010519491231002X";
		me.idNoType = "G1_IDCARD";
		PreferenceManager.setUserYeePayRegisterStatus(1);
		UserIDCardActivity passed = Host.show(UserIDCardActivity.class, new Intent());
		TextView info = passed.findViewById(R.id.textView_idcard_audit_info);
		Host.waitUntil(() -> passed.getString(R.string.useridcart_audit_suc).equals(info.getText().toString()));
		assertEquals(View.GONE, passed.findViewById(R.id.layout_from).getVisibility());
		assertEquals("张三", ((TextView) passed.findViewById(R.id.text_username)).getText().toString());
		assertTrue(passed.findViewById(R.id.togglebutton_idcard_one).isSelected());
		assertFalse(passed.findViewById(R.id.text_user_idcard).isFocusable());
		assertEquals(1, PreferenceManager.getUserIDCardStatus());
	}
}
