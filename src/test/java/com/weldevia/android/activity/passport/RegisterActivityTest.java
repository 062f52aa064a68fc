/*
 * Registers a new phone and resets an existing user's password through the passport screens, then
 * checks what the backend stores and what PreferenceManager holds. Registering enters phone and
 * code on RegisterActivity, then moves to PasswordActivity, which logs the user in and opens the
 * menu. Resetting follows the same path from login's forget button. Backend.store().code(phone,
 * type) reads the code the backend issued, type "1" for registering and "2" for resetting, and the
 * tests expect null when none is outstanding.
 */
package com.weldevia.android.activity.passport;

import static com.weldevia.android.activity.passport.Passport.awaitNext;
import static com.weldevia.android.activity.passport.Passport.tap;
import static com.weldevia.android.activity.passport.Passport.tapForTip;
import static com.weldevia.android.activity.passport.Passport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.LanucherActivity;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.junit.Test;

import io.rong.imlib.ImCloud;

/** Register and reset password (phone, SMS code, password), their error tips and input checks. */
public class RegisterActivityTest extends BackendTest {

	/** Asks for a code for the phone and, once the screen has the answer, types what the SMS said. */
	private static void typePhoneAndCode(Activity screen, String phone, String type) throws InterruptedException {
		type(screen, R.id.user_phone, phone);
		tap(screen, R.id.button_get_code);
		// The phone field is re-enabled once the code request is answered, so waiting on it means
		// the code now exists.
		Host.waitUntil(screen.findViewById(R.id.user_phone)::isEnabled);
		type(screen, R.id.user_authcode, Backend.store().code(phone, type));
	}

	@Test
	public void registerFromTheFirstRunGuideLogsInAndOpensTheMenu() throws Exception {
		LanucherActivity launcher = Host.show(LanucherActivity.class, new Intent());
		((ViewPager) launcher.findViewById(R.id.viewpager_lanucher)).setCurrentItem(3);
		Host.pass(100);
		tap(launcher, R.id.textview_register);
		Activity register = Host.next();
		// code_notice stays hidden until a code has been asked for.
		assertFalse(register.findViewById(R.id.code_notice).isShown());
		typePhoneAndCode(register, "13900000002", "1");
		tap(register, R.id.button_register);
		Activity password = awaitNext();
		assertTrue(password instanceof PasswordActivity);
		type(password, R.id.user_password, "secret1");
		type(password, R.id.user_password2, "secret1");
		tap(password, R.id.button_finish);
		Host.waitUntil(password::isFinishing);

		Store.User user = Backend.store().userByPhone("13900000002");
		assertEquals("secret1", user.password);
		assertEquals(user.id, PreferenceManager.getUserID());
		assertEquals(user.ticket, PreferenceManager.getUserTicket());
		assertTrue(ImCloud.isConnected(String.valueOf(user.id)));
		assertTrue(register.isFinishing());
		Activity menu = awaitNext();
		assertTrue(menu instanceof MenuActivity);
		// The menu receives isRegister as true because it follows a registration.
		assertTrue(menu.getIntent().getBooleanExtra("isRegister", false));
	}

	@Test
	public void resetPasswordFromLoginThenOnlyTheNewPasswordLogsIn() throws Exception {
		Backend.store().addUser("13900000003", "oldpass1");
		PreferenceManager.setShowLoginGuide(true);
		Host.show(LanucherActivity.class, new Intent());
		Host.pass(1500);
		Activity login = Host.next();
		tap(login, R.id.button_register);
		// Opens register from login and backs out first; the forget button must still work on the
		// login screen afterwards.
		awaitNext().onBackPressed();
		tap(login, R.id.button_forget);
		Activity forget = awaitNext();
		typePhoneAndCode(forget, "13900000003", "2");
		tap(forget, R.id.button_register);
		Activity password = awaitNext();
		type(password, R.id.user_password, "newpass1");
		type(password, R.id.user_password2, "newpass1");
		tap(password, R.id.button_finish);
		Host.waitUntil(password::isFinishing);
		assertTrue(forget.isFinishing());
		// The reset uses up the code, so none is left for this phone.
		assertNull(Backend.store().code("13900000003", "2"));

		// After the reset, login shows the phone already filled in.
		assertEquals("13900000003", ((EditText) login.findViewById(R.id.user_phone)).getText().toString());
		type(login, R.id.user_password, "oldpass1");
		assertEquals(login.getString(R.string.user_password_error), tapForTip(login, R.id.button_login));
		type(login, R.id.user_password, "newpass1");
		tap(login, R.id.button_login);
		assertTrue(awaitNext() instanceof MenuActivity);
	}

	@Test
	public void registeredPhoneAndWrongCodeShowTheirTips() throws Exception {
		Backend.store().addUser("13900000004", "secret1");
		RegisterActivity register = Host.show(RegisterActivity.class, new Intent());
		type(register, R.id.user_phone, "13900000004");
		assertEquals(register.getString(R.string.user_exist_phone), tapForTip(register, R.id.button_get_code));
		assertNull(Backend.store().code("13900000004", "1"));

		typePhoneAndCode(register, "13900000005", "1");
		// Picks whichever of 1234 and 4321 differs from the issued code, so the typed code is
		// always wrong.
		String wrong = Backend.store().code("13900000005", "1").equals("1234") ? "4321" : "1234";
		type(register, R.id.user_authcode, wrong);
		assertEquals(register.getString(R.string.auth_code_error), tapForTip(register, R.id.button_register));
		// A refused code starts no screen.
		assertNull(Host.next());
	}

	@Test
	public void malformedPhoneCodeAndPasswordsAreRefusedOnTheScreens() throws Exception {
		RegisterActivity register = Host.show(RegisterActivity.class, new Intent());
		// Ten digits fail the mobile check before any request is made.
		type(register, R.id.user_phone, "1390000000");
		assertEquals(register.getString(R.string.check_mobile), tapForTip(register, R.id.button_get_code));
		type(register, R.id.user_authcode, "1234");
		// The register button checks the phone again before it looks at the code.
		assertEquals(register.getString(R.string.check_mobile), tapForTip(register, R.id.button_register));
		type(register, R.id.user_phone, "13900000006");
		// A letter in the code fails check_auth_code.
		type(register, R.id.user_authcode, "12a4");
		assertEquals(register.getString(R.string.check_auth_code), tapForTip(register, R.id.button_register));
		// No code was issued, because every refusal happened on the screen.
		assertNull(Backend.store().code("13900000006", "1"));

		Intent intent = new Intent().putExtra("phone", "13900000006").putExtra("code", "1234");
		// Opened directly with a phone and code as extras, so only the password rules are
		// exercised.
		PasswordActivity password = Host.show(PasswordActivity.class, intent);
		// 5 characters ("short") and 13 ("thirteenchars") both give check_password, while 7
		// ("secret1") passes the length rule and reaches the match check.
		type(password, R.id.user_password, "short");
		type(password, R.id.user_password2, "short");
		assertEquals(password.getString(R.string.check_password), tapForTip(password, R.id.button_finish));
		type(password, R.id.user_password, "thirteenchars");
		assertEquals(password.getString(R.string.check_password), tapForTip(password, R.id.button_finish));
		type(password, R.id.user_password, "secret1");
		type(password, R.id.user_password2, "secret2");
		assertEquals(password.getString(R.string.check_password2), tapForTip(password, R.id.button_finish));
		// No user exists for the phone, so nothing reached the backend.
		assertNull(Backend.store().userByPhone("13900000006"));
	}
}
