/*
 * Messages are put into the IM hub with ImCloud.send between the users' ids written as strings,
 * and the app's conversation list and ChatActivity are then driven through their views. Results
 * are read back from ImCloud.getMessages and from the backend store's pushes and blacklist.
 * pickBob fills both the backend store and the app's local database, because the selection list
 * reads the local copy.
 */
package com.weldevia.android.activity.chat;

import static com.weldevia.android.activity.chat.TwoUsers.conversations;
import static com.weldevia.android.activity.chat.TwoUsers.find;
import static com.weldevia.android.activity.chat.TwoUsers.title;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.activity.contact.ContactDetailActivity;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import io.rong.imlib.ImCloud;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.junit.Test;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The conversation list and a conversation between two users. */
public class ChatTest extends BackendTest {

	private TwoUsers users;

	@Before
	public void backend() throws Exception {
		users = new TwoUsers();
	}

	@Test
	public void friendsMessageShowsInTheListAndTheReplyReachesThem() throws Exception {
		MenuActivity menu = users.start();
		// users.a has no book entry for users.b here, so the row and chat title show
		// users.b.weldeviaCode.
		ImCloud.send(String.valueOf(users.b.id), String.valueOf(users.a.id), new TextMessage("hello a"));
		ListView list = conversations(menu);
		Host.waitUntil(() -> list.getChildCount() == 1 && title(list, 0).equals(users.b.weldeviaCode));
		// The menu's badge counts the one unread message.
		assertEquals("1", ((TextView) menu.findViewById(R.id.textview_newmsg)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		ChatActivity chat = (ChatActivity) Host.next();
		// The shield control showing is the sign the chat screen has finished loading the partner.
		Host.waitUntil(() -> chat.findViewById(R.id.relativelayout_chat_shield).isShown());
		assertEquals(users.b.weldeviaCode, ((TextView) chat.findViewById(R.id.textview_title)).getText().toString());
		assertTrue(TwoUsers.shows(chat, "hello a"));
		// Opening the conversation clears the unread count, so the badge is hidden as GONE, not
		// left showing 0.
		assertEquals(View.GONE, menu.findViewById(R.id.textview_newmsg).getVisibility());

		find(chat.getWindow().getDecorView(), EditText.class, null).setText("hello b");
		// The send button is found by its label, since the conversation view comes from the IM kit
		// and not from the app's layouts.
		find(chat.getWindow().getDecorView(), Button.class, "发送").performClick();
		// The reply is awaited through the backend's push record, which the app's send produces.
		Host.waitUntil(() -> !Backend.store().pushes.isEmpty());
		List<Message> bHas = ImCloud.getMessages(String.valueOf(users.b.id), String.valueOf(users.a.id));
		// Index 1 because index 0 of this conversation holds "hello a".
		assertEquals("hello b", ((TextMessage) bHas.get(1).getContent()).getContent());
		// A push record holds the sender's id, the receiver's id and the text, in that order.
		assertArrayEquals(new String[] {String.valueOf(users.a.id), String.valueOf(users.b.id), "hello b"}, Backend.store().pushes.get(0));
		assertTrue(TwoUsers.shows(chat, "hello b"));
	}

	@Test
	public void startingAChatWithAContactFromTheMenuOpensItUnderTheirName() throws Exception {
		SelectFriendActivity select = pickBob(users.start());
		Host.waitUntil(() -> select.isFinishing());
		ChatActivity chat = (ChatActivity) Host.next();
		Host.waitUntil(() -> chat.findViewById(R.id.relativelayout_chat_shield).isShown());
		// With users.b in the book as Bob, the title shows the book name and not the account code.
		assertEquals("Bob", ((TextView) chat.findViewById(R.id.textview_title)).getText().toString());
		find(chat.getWindow().getDecorView(), EditText.class, null).setText("hi, guess who");
		find(chat.getWindow().getDecorView(), Button.class, "发送").performClick();
		List<Message> bHas = ImCloud.getMessages(String.valueOf(users.b.id), String.valueOf(users.a.id));
		// Index 0 because this is the first message between the two.
		assertEquals("hi, guess who", ((TextMessage) bHas.get(0).getContent()).getContent());

		// With a named contact, tapping the shield opens ContactDetailActivity; in the last test,
		// where users.b is not in the book, it opens a popup instead.
		chat.findViewById(R.id.relativelayout_chat_shield).performClick();
		assertTrue(Host.next() instanceof ContactDetailActivity);
	}

	@Test
	public void aUserWhoTakesChatsFromContactsOnlyCannotBeApproachedByOthers() throws Exception {
		// Set before users.start so it is in place when the chat request reaches the backend.
		users.b.antiDisturb = 1;
		SelectFriendActivity select = pickBob(users.start());
		Host.waitUntil(() -> TwoUsers.shows(select, select.getString(R.string.message_server_error)));
		assertTrue(TwoUsers.shows(select, select.getString(R.string.message_server_error)));
		// null: no chat screen was queued after the refusal.
		assertEquals(null, Host.next());
	}

	/** a has b in the book as Bob (as the contact list was synced), picks "anonymous chat" in the menu, then Bob. */
	private SelectFriendActivity pickBob(MenuActivity menu) throws Exception {
		// The contact's id from the store goes into the local JSON too, so the app and the backend
		// agree on it.
		Store.Contact bob = Backend.store().addContact(users.a, "Bob", users.b.phone);
		DBUtils.insertContactList(new JSONArray("[{index:'B',list:[{id:" + bob.id + ",registerId:'',name:'Bob',phone:'" + users.b.phone
				+ "',accountId:0,account:0,totalSum:0,totalAccount:0,lastTime:'',inviteFlag:0,overdueFlag:0,uploadTime:'',newFlag:1,weldeviaCode:'"
				+ users.b.weldeviaCode + "',contactType:0}]}]"));
		TwoUsers.menuItem(menu, R.id.relativelayout_chatlist_menu_anonymouschat);
		SelectFriendActivity select = (SelectFriendActivity) Host.next();
		ListView contacts = select.findViewById(R.id.list_view);
		// One contact under index 'B' gives two children; position 1 is tapped to pick Bob.
		Host.waitUntil(() -> contacts.getChildCount() == 2);
		contacts.performItemClick(contacts.getChildAt(1), 1, 0);
		return select;
	}

	@Test
	public void blockingAPartnerRemovesTheChatAndTheirNextMessagesStayAway() throws Exception {
		MenuActivity menu = users.start();
		ImCloud.send(String.valueOf(users.b.id), String.valueOf(users.a.id), new TextMessage("guess who"));
		ListView list = conversations(menu);
		Host.waitUntil(() -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		ChatActivity chat = (ChatActivity) Host.next();
		Host.waitUntil(() -> chat.findViewById(R.id.relativelayout_chat_shield).isShown());

		// The first tap is answered with cancel, which must close the popup without blocking
		// anyone.
		chat.findViewById(R.id.relativelayout_chat_shield).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.textview_shield_cancle).performClick();
		assertTrue(!popup.isShowing());
		chat.findViewById(R.id.relativelayout_chat_shield).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.textview_shield).performClick();
		Host.waitUntil(() -> chat.isFinishing());
		// A blacklist entry holds the blocker's id, the blocked id and 1.
		assertArrayEquals(new int[] {users.a.id, users.b.id, 1}, Backend.store().blacklist.get(0));
		// The list is the one read before the block, so this checks the row was removed from the
		// screen still shown.
		assertEquals(0, list.getChildCount());

		ImCloud.send(String.valueOf(users.b.id), String.valueOf(users.a.id), new TextMessage("still there?"));
		// 100 ms of app time is enough for a delivered message to reach the list, so still zero
		// rows means it was kept away.
		Host.pass(100);
		assertEquals(0, list.getChildCount());
		assertTrue(ImCloud.getMessages(String.valueOf(users.a.id), String.valueOf(users.b.id)).isEmpty());
	}
}
