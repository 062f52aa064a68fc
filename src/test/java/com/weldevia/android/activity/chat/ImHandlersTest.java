/*
 * Each test signs in through users.start, puts a message of one kind into the hub with
 * ImCloud.send, and checks what the app made of it. The checks cover notifications, rows in the
 * conversation list, the local DBUtils user table, RongIM's user cache and the screens a tap
 * queues. open taps one message inside a conversation, which is how the app's own message types
 * are tested for where they lead.
 */
package com.weldevia.android.activity.chat;

import static com.weldevia.android.activity.chat.TwoUsers.conversations;
import static com.weldevia.android.activity.chat.TwoUsers.find;
import static com.weldevia.android.activity.chat.TwoUsers.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.activity.news.NewsActivity;
import com.weldevia.android.activity.user.UserInfoActivity;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.service.UserInfoService;
import com.weldevia.android.utils.rongcloud.CustomizeImageMessage;
import com.weldevia.android.utils.rongcloud.CustomizeOrderMessage;
import com.weldevia.backend.Store;
import com.weldevia.crypto.CryptoUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.ImCloud;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Push while offline, the receive listener, user info and the app's own message types: what the app does with what the IM hub brings. */
public class ImHandlersTest extends BackendTest {

	private TwoUsers users;

	@Before
	public void backend() throws Exception {
		users = new TwoUsers();
	}

	@Test
	public void messageWhileOfflinePostsANotificationThatOpensTheMenu() throws Exception {
		users.start();
		// Disconnecting users.a makes the message arrive while offline, so it comes back as a
		// notification and not as a list row.
		ImCloud.disconnect(String.valueOf(users.a.id));
		TextMessage text = new TextMessage("are you there");
		// The sender's user info carried by the message gives the notification its title.
		text.setUserInfo(new UserInfo(String.valueOf(users.b.id), "Bob", null));
		ImCloud.send(String.valueOf(users.b.id), String.valueOf(users.a.id), text);
		Host.pass(100);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is read under id 0.
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("Bob", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("are you there", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// getSavedIntent gives the intent the PendingIntent would start, without starting it.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MenuActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void senderDescribedInAMessageExtraIsNamedAndKept() throws Exception {
		MenuActivity menu = users.start();
		TextMessage text = new TextMessage("it's me");
		// The extra is encrypted JSON describing sender and receiver; the app decrypts it, so the
		// row title and the stored name become Bob.
		text.setExtra(CryptoUtil.encrypt("{name:'Bob',cover:'',toUserId:'" + users.a.id + "',toUserName:'Ann',toUserCover:''}"));
		ImCloud.send(String.valueOf(users.b.id), String.valueOf(users.a.id), text);
		ListView list = conversations(menu);
		Host.waitUntil(() -> list.getChildCount() == 1);
		assertEquals("Bob", title(list, 0));
		assertEquals("Bob", DBUtils.findUserinfoByID(String.valueOf(users.b.id)).getName());
	}

	@Test
	public void userInfoServiceRefreshesAChatUsersName() throws Exception {
		users.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoService.class).putExtra("userID", String.valueOf(users.b.id));
		// The service is built and started directly with start id 1, bypassing Host.runServices.
		Robolectric.buildService(UserInfoService.class, intent).create().startCommand(0, 1);
		Host.waitUntil(() -> DBUtils.findUserinfoByID(String.valueOf(users.b.id)) != null);
		// Without a book entry for users.b, the name saved in both the local table and RongIM's
		// cache is users.b.weldeviaCode.
		assertEquals(users.b.weldeviaCode, DBUtils.findUserinfoByID(String.valueOf(users.b.id)).getName());
		assertEquals(users.b.weldeviaCode, RongIM.getInstance().getUserInfo(String.valueOf(users.b.id)).getName());
	}

	@Test
	public void assistantsMessagesShowAsCardsAndTapsOpenTheirPages() throws Exception {
		MenuActivity menu = users.start();
		CustomizeOrderMessage order = new CustomizeOrderMessage();
		// The card's text is built from oldCreditLimit 1000 and newCreditLimit 2000.
		order.setNotice("{type:1,orderFlag:1,oldCreditLimit:1000,newCreditLimit:2000}");
		// The sender ids are fixed names, not user ids, and each gets its own conversation.
		ImCloud.send("OrderAssistant", String.valueOf(users.a.id), order);
		CustomizeImageMessage news = new CustomizeImageMessage();
		news.setTitle("Lending among friends");
		news.setToUri("http://www.newsapp.example/article/7.html");
		news.setRedirect(true);
		ImCloud.send("WeldeviaAssistant", String.valueOf(users.a.id), news);
		ListView list = conversations(menu);
		Host.waitUntil(() -> list.getChildCount() == 2);
		assertTrue(TwoUsers.shows(menu, "您的信用额度由1000元上调为2000元"));
		assertTrue(TwoUsers.shows(menu, "Lending among friends"));

		// Rows come newest first: the news sent last is row 0, so row 1 is the order card, which
		// leads to UserInfoActivity.
		open(list, 1);
		assertTrue(Host.next() instanceof UserInfoActivity);
		open(list, 0);
		// The raw intent is taken instead of Host.next, so NewsActivity is not built; only its url
		// extra is checked.
		Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("http://www.newsapp.example/article/7.html", article.getStringExtra("url"));
	}

	/** Opens the conversation of the list's row, where no report button shows, and taps its one message. */
	private void open(ListView list, int row) throws Exception {
		list.performItemClick(list.getChildAt(row), row, 0);
		ChatActivity chat = (ChatActivity) Host.next();
		// 100 ms of app time lets the conversation fill; the shield control stays GONE in these
		// assistants' chats.
		Host.pass(100);
		assertEquals(View.GONE, chat.findViewById(R.id.relativelayout_chat_shield).getVisibility());
		// The message list is searched for inside framelayout_rongconversation, where the IM kit
		// puts its views.
		ListView messages = find(chat.findViewById(R.id.framelayout_rongconversation), ListView.class, null);
		messages.performItemClick(messages.getChildAt(0), 0, 0);
	}
}
