/*
 * Puts a fresh user into the preferences, starts the feedback form directly and fills its two
 * fields to check what the send button does. A filled form finishes the screen and adds one entry
 * to the store's feedback list. An empty content or contact field instead shows a tip, keeps the
 * screen open and stores nothing. The local shows matches a TextView by text first and only then
 * reports whether that view is shown.
 */
package com.weldevia.android.activity.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.junit.Before;
import org.junit.Test;

/** The feedback form (nothing starts it; started here directly). */
public class FeedbackActivityTest extends BackendTest {

	private FeedbackActivity feedback;

	@Before
	public void loggedIn() throws Exception {
		Store.User user = Backend.store().addUser("13800000001", "secret1");
		Backend.store().openSession(user);
		// Id and ticket are set before show, so the form has the logged-in user's values from the
		// moment it is created.
		PreferenceManager.setUserID(user.id);
		PreferenceManager.setUserTicket(user.ticket);
		feedback = Host.show(FeedbackActivity.class, new Intent());
	}

	private void type(int id, String text) {
		((EditText) feedback.findViewById(id)).setText(text);
	}

	/** Whether a tip with the text shows over the screen. */
	private boolean shows(View view, String text) {
		// The first TextView with equal text decides the result by whether it is shown. The search
		// stops there either way.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.isShown();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void sendsTheFeedback() throws Exception {
		type(R.id.feedback_content, "Please add a dark theme");
		type(R.id.feedback_contact, "me@example.com");
		feedback.findViewById(R.id.button_send).performClick();
		Host.waitUntil(() -> feedback.isFinishing());
		assertTrue(feedback.isFinishing());
		// The store's list prints each entry as contact, a colon, then content, so one send gives
		// exactly one bracketed entry.
		assertEquals("[me@example.com: Please add a dark theme]", Backend.store().feedback.toString());
	}

	@Test
	public void emptyTextOrContactIsRefused() throws Exception {
		type(R.id.feedback_contact, "me@example.com");
		feedback.findViewById(R.id.button_send).performClick();
		Host.pass(100);
		assertTrue(shows(feedback.getWindow().getDecorView(), feedback.getString(R.string.feedback_null_tip)));
		// Waits out the first tip's display time before the second send, so the next assertion
		// sees the new tip and not a leftover one.
		Host.pass(3000);

		type(R.id.feedback_content, "Hello");
		// Content is now filled and contact is cleared, so the refusal can come only from the
		// contact check.
		type(R.id.feedback_contact, "");
		feedback.findViewById(R.id.button_send).performClick();
		Host.pass(100);
		assertTrue(shows(feedback.getWindow().getDecorView(), feedback.getString(R.string.feedback_null_contact)));
		assertFalse(feedback.isFinishing());
		assertTrue(Backend.store().feedback.isEmpty());
	}
}
