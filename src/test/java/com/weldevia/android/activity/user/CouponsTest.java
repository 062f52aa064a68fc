/*
 * Checks the coupon screen opened from the Me tab. Coupons seeded into the user's record show as
 * list rows. The registration-bonus row leads to the real-name check only while the payment
 * account isn't open, and no coupons shows the empty view. The row helper, also used by the other
 * tests here, finds a laid-out list row by its text.
 */
package com.weldevia.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The coupon list, and the registration bonus that leads to the real-name check. */
public class CouponsTest extends BackendTest {

	@Test
	public void couponsAreListedAndTheOpenBonusLeadsToTheRealNameCheck() throws Exception {
		Store.User me = Me.signIn("13800000001");
		// The coupon with 3, 20 and blank texts is the one that shows as the registration bonus,
		// with 20 in its detail line.
		me.coupons.add(new Store.Coupon(Backend.store().nextId(), 3, 20, "", ""));
		me.coupons.add(new Store.Coupon(Backend.store().nextId(), 1, 5, "Welcome", "For your first loan"));
		Activity coupons = Me.open(R.id.user_cash_paper);
		ListView list = coupons.findViewById(R.id.userboon_list);
		Host.waitUntil(() -> row(list, "Welcome") != null);
		assertTrue(row(list, "For your first loan") != null);
		// Starting the same intent again must show a last-refresh time other than "never", so the
		// first load's time was kept.
		Activity again = Host.start(coupons.getIntent());
		assertTrue(!((TextView) again.findViewById(R.id.xlistview_header_time)).getText().toString().equals(again.getString(R.string.never)));
		View bonus = row(list, coupons.getString(R.string.benefitregistration));
		assertTrue(Me.find(bonus, coupons.getString(R.string.benefitdetail, "20")) != null);

		bonus.performClick();
		// Robolectric only records the started intent, so the test reads it back instead of seeing
		// a new screen.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserIDCardActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("openstyle", 0));
	}

	@Test
	public void aDrawnBonusShowsDoneAndLeadsNowhere() throws Exception {
		Store.User me = Me.signIn("13800000001");
		me.coupons.add(new Store.Coupon(Backend.store().nextId(), 3, 20, "", ""));
		// Once the payment account is open, the bonus row reads donereistrtion and a click starts
		// no screen.
		me.yeepayStatus = 1;
		Activity coupons = Me.open(R.id.user_cash_paper);
		ListView list = coupons.findViewById(R.id.userboon_list);
		Host.waitUntil(() -> row(list, coupons.getString(R.string.donereistrtion)) != null);
		row(list, coupons.getString(R.string.donereistrtion)).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void noCouponsShowsTheEmptyView() throws Exception {
		Me.signIn("13800000001");
		Activity coupons = Me.open(R.id.user_cash_paper);
		View empty = coupons.findViewById(R.id.empty_layou);
		Host.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		// The list is made INVISIBLE, not GONE, when the empty view shows.
		assertEquals(View.INVISIBLE, coupons.findViewById(R.id.userboon_list).getVisibility());
	}

	/** The list row that shows the text. */
	static View row(ListView list, String text) {
		// getChildCount covers only rows currently laid out, so an off-screen row gives null.
		// Callers poll with Host.waitUntil, and Me.find also skips views not shown.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Me.find(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}
}
