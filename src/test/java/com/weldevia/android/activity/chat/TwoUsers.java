/*
 * Shared fixture and view helpers for the chat tests. Constructing it adds two users to the
 * backend store and opens a session for each. start then signs a in, walks the launcher through to
 * the menu and waits for the IM connection. The static helpers reach views through find, a
 * depth-first search of the view tree that returns the first shown view of a given type,
 * optionally with exactly the given text.
 */
package com.weldevia.android.activity.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.LanucherActivity;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import io.rong.imlib.ImCloud;

import org.robolectric.RuntimeEnvironment;

/** Two users of the backend stand-in: a on this phone, b somewhere else (acting through the IM hub). */
final class TwoUsers {

	final Store.User a = Backend.store().addUser("13800000001", "secret1");
	final Store.User b = Backend.store().addUser("13800000002", "secret2");

	TwoUsers() {
		Backend.store().openSession(a);
		Backend.store().openSession(b);
	}

	/** The phone as after a's log in: the launcher hands over to the menu and the IM connects. */
	MenuActivity start() throws Exception {
		Host.signIn(a);
		Host.show(LanucherActivity.class, new Intent());
		// 1600 ms covers the launcher's delay before it hands over to the menu.
		// LanucherActivityTest sees no menu at 1000 ms and a menu at 1600 ms.
		Host.pass(1600);
		MenuActivity menu = (MenuActivity) Host.next();
		// The IM connection is keyed by a's id written as a decimal string. The menu is returned
		// only once that connection is up.
		Host.waitUntil(() -> ImCloud.isConnected(String.valueOf(a.id)));
		return menu;
	}

	/** Opens the chat tab's menu and taps the row with the id. */
	static void menuItem(MenuActivity menu, int id) {
		menu.findViewById(R.id.relativelayout_chatlist_menu).performClick();
		// Relies on the popup just opened being the latest popup that Robolectric recorded.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
	}

	static ListView conversations(MenuActivity menu) {
		return find(menu.findViewById(R.id.framelayout_rongconversationlist), ListView.class, null);
	}

	/** The title of the list row: the template's first text. */
	static String title(ListView list, int row) {
		// Searches only inside the row's rc_content view, so the first shown TextView there is
		// taken as the title.
		return find(list.getChildAt(row).findViewById(R.id.rc_content), TextView.class, null).getText().toString();
	}

	/** Whether the screen (tips included) shows the text. */
	static boolean shows(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), TextView.class, text) != null;
	}

	static <T extends View> T find(View view, Class<T> type, String text) {
		// Views that are not shown, including those under a hidden parent, never match. The cast
		// to TextView is reached only when text is non-null, so callers that pass text must also
		// ask for a TextView type.
		if (type.isInstance(view) && view.isShown() && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			// Children are searched in index order, depth first, so the first match in layout
			// order wins.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
