/*
 * Checks that the Me tab's pay-password and pay-phone rows each open the payment screen on their
 * provider action. After the action is marked paid, its posted page shows the success message, and
 * the screen closes by itself 3 s later. The two rows run in one loop with a single menu screen.
 */
package com.weldevia.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.activity.commons.PayActivity;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Changing the pay password and the pay phone on the payment provider's pages, from the "Me" tab. */
@Config(shadows = Host.PostingWebView.class)
public class PaySettingsTest extends BackendTest {

	private Store.User me;

	@Before
	public void backend() throws Exception {
		me = Me.signIn("13800000001");
		// Set before the menu loads, so the account summary shows both pay rows.
		me.yeepayStatus = 1;
	}

	@Test
	public void thePayPasswordAndPhoneAreChangedOnTheProviderPages() throws Exception {
		MenuActivity menu = Me.menu();
		int[] rows = {R.id.newuser_setting_yeepaypassword, R.id.newuser_setting_yeepayphone};
		// Each pair is the provider action for the row and the success message its page shows.
		String[][] pages = {{"toResetPassword", "支付密码修改成功"}, {"toResetMobile", "修改手机成功"}};
		for (int i = 0; i < 2; i++) {
			Me.tap(menu.findViewById(rows[i]));
			PayActivity pay = (PayActivity) Host.next();
			assertEquals("https://api.lending.example/pay/action/" + pages[i][0], pay.getIntent().getStringExtra("PAYACTIVITY_YEE_URL"));
			Backend.store().payments.markPaid(me, pages[i][0]);
			Me.page(pay);
			assertNotNull(Me.find(pay.getWindow().getDecorView(), pages[i][1]));
			// Three seconds after the success message, the payment screen closes on its own.
			Host.pass(3000);
			assertTrue(pay.isFinishing());
		}
	}
}
