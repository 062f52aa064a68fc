/*
 * Starts the launcher under three preference states and checks where it hands over. On a first run
 * it shows the four-page guide, and the last page leads to login while marking the guide as seen.
 * Once the guide flag is set, the pager is gone and the launcher moves on by itself after a delay:
 * to login when no user is signed in, and to the menu when one is.
 */
package com.weldevia.android.activity.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.passport.LoginActivity;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.junit.Test;


/** The launcher's first-run guide and its hand-over to login or to the menu. */
public class LanucherActivityTest extends BackendTest {

	@Test
	public void firstRunShowsTheFourGuidePagesAndTheLastLeadsToLogin() throws Exception {
		LanucherActivity launcher = Host.show(LanucherActivity.class, new Intent());
		ViewPager pages = launcher.findViewById(R.id.viewpager_lanucher);
		assertEquals(View.VISIBLE, pages.getVisibility());
		assertEquals(4, pages.getAdapter().getCount());

		// Index 3 is the last of the four pages, and the login link is clicked from there.
		pages.setCurrentItem(3);
		Host.pass(100);
		launcher.findViewById(R.id.textview_login).performClick();
		Activity login = Host.next();
		assertTrue(login instanceof LoginActivity);
		assertTrue(PreferenceManager.isShowedLoginGuide());
	}

	@Test
	public void laterRunWithoutUserHandsOverToLogin() throws Exception {
		PreferenceManager.setShowLoginGuide(true);
		LanucherActivity launcher = Host.show(LanucherActivity.class, new Intent());
		assertEquals(View.GONE, launcher.findViewById(R.id.viewpager_lanucher).getVisibility());
		// 1500 ms on the clock is enough for the hand-over to login when no user is signed in.
		Host.pass(1500);
		assertTrue(Host.next() instanceof LoginActivity);
	}

	@Test
	public void laterRunWithUserHandsOverToTheMenuAfterItsDelay() throws Exception {
		Store.User user = Backend.store().addUser("13800000001", "secret1");
		Backend.store().openSession(user);
		Host.signIn(user);
		LanucherActivity launcher = Host.show(LanucherActivity.class, new Intent());
		// At 1000 ms nothing has started yet. After 600 ms more, 1600 ms in all, the menu has
		// started, so the delay falls between the two.
		Host.pass(1000);
		assertEquals(null, Host.next());
		Host.pass(600);
		Activity menu = Host.next();
		assertTrue(menu instanceof MenuActivity);
		assertTrue(launcher.isFinishing());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.loan_text).getVisibility());
	}
}
