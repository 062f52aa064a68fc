package com.weldevia.android.activity.contact;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldevia.android.FreshProcessRunner;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.fragment.credit.ContactFragment;
import com.weldevia.android.fragment.credit.CreditTab;
import com.weldevia.backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** J17: granting or changing one contact's credit on the tier bar. */
@RunWith(FreshProcessRunner.class)
public class CreditSettingActivityTest {

	private Store.User me;

	@Before
	public void backend() throws Exception {
		Host.startBackend();
		me = CreditTab.user("13800000001", "Bob", "13800000002", "Alice", "13900000003");
	}

	@After
	public void stopBackend() {
		Host.stopBackend();
	}

	private Activity setting() throws Exception {
		Activity menu = CreditTab.creditTab(me);
		CreditTab.tap(CreditTab.list(menu, ContactFragment.class), "Bob");
		Activity detail = Host.next();
		Host.waitUntil(() -> detail.findViewById(R.id.contact_credit_list_progress).getVisibility() != View.VISIBLE);
		detail.findViewById(R.id.button_credit).performClick();
		Activity setting = Host.next();
		Host.pass(100);
		return setting;
	}

	@Test
	public void aTierTheBalanceDoesNotCoverIsRefused() throws Exception {
		me.balance = 600;
		Activity setting = setting();
		SeekBar tiers = setting.findViewById(R.id.credit_category_listView);
		TextView balance = setting.findViewById(R.id.user_balance);
		assertEquals("600", balance.getText().toString());

		CreditTab.slide(tiers, 2);
		assertEquals("可分配的授信额度不足，无法调整", ShadowToast.getTextOfLatestToast());
		assertEquals("600", balance.getText().toString());
		CreditTab.slide(tiers, 1);
		assertEquals("100", balance.getText().toString());
	}
}
