/*
 * Checks that the menu screen's notification dot starts hidden, shows after the show broadcast and
 * hides again after the hide broadcast. Host.pass follows each broadcast so the receiver has run
 * before visibility is read.
 */
package com.weldevia.android.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.weldevia.android.FreshProcessRunner;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The menu's red dot follows the show and hide broadcasts. */
@RunWith(FreshProcessRunner.class)
public class NotificationHitReceiverTest {

	@Test
	public void showAndHideBroadcastsToggleTheMenuDot() throws Exception {
		MenuActivity menu = Host.show(MenuActivity.class, new Intent());
		View dot = menu.findViewById(R.id.notification_image);
		assertEquals(View.GONE, dot.getVisibility());
		// The action strings are literal text beginning with "Intent.", not the platform's Intent
		// constants.
		menu.sendBroadcast(new Intent("Intent.ACTION_SHOW_NOTIFICATION_MESSAGE"));
		Host.pass(10);
		assertEquals(View.VISIBLE, dot.getVisibility());
		menu.sendBroadcast(new Intent("Intent.ACTION_HIDE_NOTIFICATION_MESSAGE"));
		Host.pass(10);
		assertEquals(View.GONE, dot.getVisibility());
	}
}
