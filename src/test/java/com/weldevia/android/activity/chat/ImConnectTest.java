/*
 * Each test stores a signed-in user with Host.signIn, changes the stored IM token, shows
 * LanucherActivity, and waits for ImCloud to report the connection. The expected token is always
 * users.a.imToken, which the app must end up saving in preferences.
 */
package com.weldevia.android.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.activity.commons.LanucherActivity;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.backend.Store;

import io.rong.imlib.ImCloud;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The IM connection with the token from /rong/getToken, and the ways RongConnectCallback reconnects. */
public class ImConnectTest extends BackendTest {

	private TwoUsers users;

	@Before
	public void backend() throws Exception {
		users = new TwoUsers();
	}

	@Test
	public void knownUserWithoutTokenFetchesOneAndConnects() throws Exception {
		Host.signIn(users.a);
		// An empty token makes the app fetch one before it connects.
		PreferenceManager.setUserToken("");
		Host.show(LanucherActivity.class, new Intent());
		Host.waitUntil(() -> ImCloud.isConnected(String.valueOf(users.a.id)));
		assertTrue(ImCloud.isConnected(String.valueOf(users.a.id)));
		assertEquals(users.a.imToken, PreferenceManager.getUserToken());
		// MenuActivity is taken from the queue only after 1600 ms of app time have passed.
		Host.pass(1600);
		assertTrue(Host.next() instanceof MenuActivity);
	}

	@Test
	public void staleTokenIsReplacedAndABlockedUserIsToldSo() throws Exception {
		Host.signIn(users.a);
		// The hub does not accept this token, so the app must fetch users.a's real one and save it
		// over it.
		PreferenceManager.setUserToken("I-stale");
		Host.show(LanucherActivity.class, new Intent());
		Host.waitUntil(() -> ImCloud.isConnected(String.valueOf(users.a.id)));
		assertEquals(users.a.imToken, PreferenceManager.getUserToken());

		// With the user blocked on the hub, the next connect fails: the app shows its blocked
		// toast and stays disconnected.
		ImCloud.setBlocked(String.valueOf(users.a.id), true);
		Host.show(LanucherActivity.class, new Intent());
		Host.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户已被屏蔽", ShadowToast.getTextOfLatestToast());
		assertFalse(ImCloud.isConnected(String.valueOf(users.a.id)));
	}
}
