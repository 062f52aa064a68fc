/*
 * Covers extra phone numbers bound to the account. The list screen is held in an
 * ActivityController so the test can pause and resume it as Android would around the bind screen,
 * and that resume is what reloads the list. send asks for a code of a given type, waits until the
 * store has issued it, types it and confirms. Refused numbers are checked against the tip each
 * reason shows.
 */
package com.weldevia.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Extra phone numbers bound to the account with an SMS code, and unbound again. */
public class PhonesTest extends BackendTest {

	private Store.User me;

	@Before
	public void backend() throws Exception {
		me = Me.signIn("13800000001");
	}

	@Test
	public void aPhoneIsBoundWithItsCodeListedMaskedAndUnbound() throws Exception {
		// A controller rather than Host.show, so the screen can be paused while the bind screen
		// covers it and resumed to reload.
		ActivityController<UserPhoneActivity> screen = Robolectric.buildActivity(UserPhoneActivity.class,
				new Intent().putExtra("currentPhone", me.phone)).setup();
		UserPhoneActivity phones = screen.get();
		Host.waitUntil(() -> phones.findViewById(R.id.empty_layou).getVisibility() == View.VISIBLE);

		phones.findViewById(R.id.button_bind_phone).performClick();
		BindPhoneActivity bind = (BindPhoneActivity) Host.next();
		screen.pause();
		// Code type "3" is used for binding and "9" for unbinding; Backend.store().code finds the
		// code by number and type.
		send(bind, "13900000009", "3");
		Host.waitUntil(bind::isFinishing);
		// phones maps ids to numbers, so the only value is the bound number.
		assertEquals("13900000009", me.phones.values().iterator().next());

		screen.resume();
		ListView list = phones.findViewById(R.id.list_view);
		// Extra numbers show as the first three and last four digits: "13900000009" becomes
		// "139****0009".
		Host.waitUntil(() -> CouponsTest.row(list, "139****0009") != null);
		CouponsTest.row(list, "139****0009").findViewById(R.id.button_phone_cancel).performClick();
		BindPhoneActivity unbind = (BindPhoneActivity) Host.next();
		// The unbind screen arrives with the number filled in, which is why send is given null for
		// it.
		assertEquals("13900000009", ((EditText) unbind.findViewById(R.id.user_phone)).getText().toString());
		send(unbind, null, "9");
		Host.waitUntil(unbind::isFinishing);
		assertTrue(me.phones.isEmpty());

		// back on the list, and opened again later: the unbound number is gone
		screen.pause().resume();
		Host.waitUntil(() -> phones.findViewById(R.id.empty_layou).getVisibility() == View.VISIBLE);
		screen.pause().stop().destroy();
		UserPhoneActivity again = Robolectric.buildActivity(UserPhoneActivity.class,
				new Intent().putExtra("currentPhone", me.phone)).setup().get();
		Host.waitUntil(() -> again.findViewById(R.id.empty_layou).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, again.findViewById(R.id.empty_layou).getVisibility());
	}

	@Test
	public void numbersThatCantBeBoundAreRefusedWithTheirReason() throws Exception {
		// Seeds another account's main number and a third account with an extra bound number, one
		// for each refusal reason.
		Backend.store().addUser("13900000002", "secret2");
		Backend.store().addUser("13900000003", "secret3").phones.put(Backend.store().nextId(), "13900000004");
		BindPhoneActivity bind = Host.show(BindPhoneActivity.class, new Intent().putExtra("currentPhone", me.phone));
		EditText phone = bind.findViewById(R.id.user_phone);
		phone.setText(me.phone);
		bind.findViewById(R.id.button_get_code).performClick();
		// The user's own main number is refused with the failed1 tip, another account's main
		// number with failed2, and another account's extra number with failed3.
		assertTrue(Me.tip(bind, R.string.setting_addphone_failed1));

		phone.setText("13900000002");
		bind.findViewById(R.id.button_get_code).performClick();
		assertTrue(Me.tip(bind, R.string.setting_addphone_failed2));
		phone.setText("13900000004");
		bind.findViewById(R.id.button_get_code).performClick();
		assertTrue(Me.tip(bind, R.string.setting_addphone_failed3));
		// After a refusal the get-code button is usable again, and the store has issued no code
		// for the number.
		assertTrue(bind.findViewById(R.id.button_get_code).isEnabled());
		assertEquals(null, Backend.store().code("13900000004", "3"));
	}

	/** Asks for the code for the number (or the one shown), types what the SMS said and confirms. */
	private static void send(BindPhoneActivity screen, String number, String type) throws Exception {
		EditText phone = screen.findViewById(R.id.user_phone);
		if (number != null) {
			phone.setText(number);
		}
		screen.findViewById(R.id.button_get_code).performClick();
		// Polls the store, since the code is issued only once the backend has handled the request.
		Host.waitUntil(() -> Backend.store().code(phone.getText().toString(), type) != null);
		((EditText) screen.findViewById(R.id.user_authcode)).setText(Backend.store().code(phone.getText().toString(), type));
		screen.findViewById(R.id.button_bind_phone).performClick();
	}
}
