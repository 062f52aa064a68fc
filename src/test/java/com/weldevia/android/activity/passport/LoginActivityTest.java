/*
 * Covers LoginActivity against the fake backend. A successful login stores the session in
 * PreferenceManager and connects chat; wrong credentials are refused with their tips; malformed
 * input is checked on the screen; and opening the same user's session again elsewhere forces a
 * logout. logIn types the stored phone and password and returns the menu that the login opens.
 */
package com.weldevia.android.activity.passport;

import static com.weldevia.android.activity.passport.Passport.tap;
import static com.weldevia.android.activity.passport.Passport.tapForTip;
import static com.weldevia.android.activity.passport.Passport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.LanucherActivity;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.ImCloud;
import io.rong.message.TextMessage;

/** Log in, its error tips and input checks, and the logout when the ticket is used elsewhere. */
public class LoginActivityTest extends BackendTest {

	private Store.User user;

	@Before
	public void backend() throws Exception {
		user = Backend.store().addUser("13800000001", "secret1");
		// logIn() relies on this flag to make the launcher open the login screen after its delay.
		PreferenceManager.setShowLoginGuide(true);
	}

	/** From the launcher (a later run, nobody logged in) to the login screen, then logs in. */
	private MenuActivity logIn() throws Exception {
		Host.show(LanucherActivity.class, new Intent());
		Host.pass(1500);
		return logIn(Host.next());
	}

	private MenuActivity logIn(Activity login) throws Exception {
		type(login, R.id.user_phone, "13800000001");
		type(login, R.id.user_password, "secret1");
		tap(login, R.id.button_login);
		// The menu is taken only after login has finished, so Host.next() returns it and not a
		// tip.
		Host.waitUntil(login::isFinishing);
		return (MenuActivity) Host.next();
	}

	@Test
	public void logInStoresTheSessionConnectsChatAndOpensTheMenu() throws Exception {
		// Two messages queued before login must show as an unread count of 2 once chat connects.
		ImCloud.send("99", String.valueOf(user.id), new TextMessage("one"));
		ImCloud.send("99", String.valueOf(user.id), new TextMessage("two"));
		MenuActivity menu = logIn();
		Host.waitUntil(() -> menu.findViewById(R.id.textview_newmsg).isShown());
		assertEquals("2", ((TextView) menu.findViewById(R.id.textview_newmsg)).getText().toString());
		assertEquals(user.id, PreferenceManager.getUserID());
		assertEquals(user.id, PreferenceManager.getUser());
		assertEquals(user.ticket, PreferenceManager.getUserTicket());
		assertEquals(user.imToken, PreferenceManager.getUserToken());
		assertTrue(ImCloud.isConnected(String.valueOf(user.id)));
	}

	@Test
	public void wrongPasswordAndUnknownPhoneShowTheirTips() throws Exception {
		LoginActivity login = Host.show(LoginActivity.class, new Intent());
		type(login, R.id.user_phone, "13800000001");
		type(login, R.id.user_password, "secret2");
		assertEquals(login.getString(R.string.user_password_error), tapForTip(login, R.id.button_login));
		type(login, R.id.user_phone, "13800000009");
		assertEquals(login.getString(R.string.login_nouser), tapForTip(login, R.id.button_login));
		assertTrue(login.findViewById(R.id.button_login).isEnabled());
		assertFalse(login.isFinishing());
		// -1 is the stored user id while nobody is logged in.
		assertEquals(-1, PreferenceManager.getUserID());
	}

	@Test
	public void emptyOrMalformedInputIsRefusedBeforeAnyRequest() throws Exception {
		LoginActivity login = Host.show(LoginActivity.class, new Intent());
		type(login, R.id.user_phone, "13800000001");
		// With the password still empty the button stays disabled, so no request can start.
		assertFalse(login.findViewById(R.id.button_login).isEnabled());
		type(login, R.id.user_password, "secret1");
		// A number starting with 12 fails the mobile check made on the screen.
		type(login, R.id.user_phone, "12800000001");
		assertEquals(login.getString(R.string.check_mobile), tapForTip(login, R.id.button_login));
		// The ticket is still null, so the backend never logged this user in.
		assertNull(user.ticket);
	}

	@Test
	public void aTicketUsedElsewhereLogsOutToLoginWithItsTip() throws Exception {
		MenuActivity menu = logIn();
		// A second session for the same user makes the app's ticket stale; the request made by
		// tapping the fourth menu tab is then rejected with the single-sign-on tip.
		Backend.store().openSession(user);
		ShadowToast.reset();
		tap(menu, R.id.menu_layout_4);
		Host.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(menu.getString(R.string.logout_singlesignoninfo), ShadowToast.getTextOfLatestToast());
		assertEquals(-1, PreferenceManager.getUserID());
		// Logging in again returns the same menu instance, so the logout opened login on top of
		// the existing menu.
		assertSame(menu, logIn(Host.next()));
	}
}
