/*
 * Drives the settings screen, reached from the user page of the menu, through Robolectric against
 * the in-process backend store. Each test checks that an action changes both the local preferences
 * and the backend's record of the user. The setup signs a stored user in, starts the launcher and
 * waits past its delayed step, then opens the menu's fourth tab and waits until the stored phone
 * matches the user. Every test therefore starts with the menu and the profile loaded. Each test
 * opens its own settings screen through settings(), and back() leaves a sub-screen so that
 * whatever it saves on pause reaches the backend before the checks.
 */
package com.weldevia.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.LanucherActivity;
import com.weldevia.android.activity.commons.WebActivity;
import com.weldevia.android.activity.passport.LoginActivity;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings, from the "Me" tab: switches, cache, update check, legal pages, log out. */
public class SettingActivityTest extends BackendTest {

	/**
	 * Backend record of the signed-in user; tests read its settings, antiDisturb and ticket fields
	 * to see what the app sent.
	 */
	private Store.User user;
	/**
	 * Menu screen left open by the setup; settings() taps its user page to start the settings
	 * screen.
	 */
	private Activity menu;

	@Before
	public void loggedInOnTheMeTab() throws Exception {
		// The account, its session and the host sign-in are all in place before the launcher
		// starts, so the launcher begins with an account already signed in.
		user = Backend.store().addUser("13800000001", "secret1");
		Backend.store().openSession(user);
		Host.signIn(user);
		Host.show(LanucherActivity.class, new Intent());
		// 1600 ms pass so the launcher's delayed start of the menu has run, and Host.next() can
		// return that menu.
		Host.pass(1600);
		menu = Host.next();
		menu.findViewById(R.id.menu_layout_4).performClick();
		// The phone preference is written once the user page's profile load has finished, so
		// waiting on it keeps later taps from racing that load.
		Host.waitUntil(() -> user.phone.equals(PreferenceManager.getUserPhone()));
	}

	private Activity settings() throws Exception {
		// Every call starts a fresh settings screen and returns it as the next started activity.
		menu.findViewById(R.id.user_setting_about).performClick();
		return Host.next();
	}

	/** Leaves a screen with its back button, as the user does, so that it pauses. */
	private static void back(Activity screen) throws Exception {
		screen.findViewById(R.id.button_back).performClick();
		// A click on its own does not move the screen through its lifecycle here, so onPause is
		// called by hand; runServices then runs any service the pause started.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
		Host.runServices();
	}

	@Test
	public void eachSwitchIsStoredAndSent() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.setting_notification).performClick();
		Activity notifications = Host.next();
		// Toggling the voice switch is expected to turn on only the second of the six flags in the
		// notification config string.
		notifications.findViewById(R.id.button_notification_setting_voice).performClick();
		back(notifications);
		// The local preference is already written when back() returns, while the backend copy
		// arrives asynchronously, hence the wait before the backend check.
		assertEquals("010000", PreferenceManager.getUserNotificationConfig());
		Host.waitUntil(() -> "010000".equals(user.settings));
		assertEquals("010000", user.settings);

		settings.findViewById(R.id.setting_preventtrouble).performClick();
		Activity privacy = Host.next();
		privacy.findViewById(R.id.privacy_setting_contacts_togglebutton).performClick();
		back(privacy);
		// The contacts toggle on the privacy screen sets the anti-disturb value to 1, locally at
		// once and on the backend user after the wait.
		assertEquals(1, PreferenceManager.getAntiDisturb());
		Host.waitUntil(() -> user.antiDisturb == 1);
		assertEquals(1, user.antiDisturb);
	}

	@Test
	public void clearCacheEmptiesTheAppsFiles() throws Exception {
		// A 300 KB file in the app's files directory gives the cache something to measure and to
		// delete.
		File cached = new File(menu.getFilesDir(), "cached.jpg");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[300 * 1024]);
		}
		cached.setLastModified(System.currentTimeMillis() - 1000);
		Activity settings = settings();
		TextView size = settings.findViewById(R.id.setting_cache);
		// While the file exists the size label is not empty, and a successful clean blanks it; the
		// test waits on the label because clearing finishes after the click returns.
		assertFalse(size.getText().toString().isEmpty());
		settings.findViewById(R.id.setting_clean).performClick();
		Host.waitUntil(() -> size.getText().toString().isEmpty());
		assertFalse(cached.exists());
		assertEquals(settings.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkForUpdateOffersANewerVersionAndSaysWhenThereIsNone() throws Exception {
		Activity settings = settings();
		// On this first check the backend's appVersion is unchanged, so the app reports no update
		// with a toast and shows no dialog.
		settings.findViewById(R.id.setting_update).performClick();
		Host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(settings.getString(R.string.soft_update_no), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// With the backend's version raised to "1.1", the same click opens a confirm dialog whose
		// content text is the update-info string.
		Backend.store().appVersion = "1.1";
		settings.findViewById(R.id.setting_update).performClick();
		Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertEquals(settings.getString(R.string.soft_update_info),
				((TextView) offer.findViewById(R.id.textview_confirmdialog_content)).getText().toString());
	}

	@Test
	public void legalPagesOpenInTheWebScreen() throws Exception {
		// The loan-contract entry opens WebActivity, titled with that entry's own string and
		// loading the lending-agreement page in its web view.
		settings().findViewById(R.id.setting_loancontract).performClick();
		Activity page = Host.next();
		assertTrue(page instanceof WebActivity);
		assertEquals(page.getString(R.string.setting_loancontract),
				((TextView) page.findViewById(R.id.textview_title)).getText().toString());
		assertEquals("http://www.app.example/lendingAgreement.html",
				shadowOf((WebView) page.findViewById(R.id.webview_content)).getLastLoadedUrl());
	}

	@Test
	public void logOutEndsTheSessionClearsLocalStateAndReturnsToLogin() throws Exception {
		// A news row is stored before logging out so the test can see the local database being
		// emptied; org.json accepts the unquoted keys.
		DBUtils.insertNewsList(new JSONArray("[{id:1,title:'t',cover:'',description:'d',type:1,createTime:'2016.01.01 10:00:00'}]"));
		Activity settings = settings();
		settings.findViewById(R.id.button_logout).performClick();
		// runServices runs the service that logout starts, and the wait covers both the screen
		// finishing and the backend ticket clearing, since the two happen independently.
		Host.runServices();
		Host.waitUntil(() -> settings.isFinishing() && user.ticket == null);
		assertNull(user.ticket);
		// Logging out resets the stored user id to -1 and the stored phone to null.
		assertEquals(-1, PreferenceManager.getUserID());
		assertNull(PreferenceManager.getUserPhone());
		assertTrue(DBUtils.findNewsList().isEmpty());
		assertTrue(Host.next() instanceof LoginActivity);
	}
}
