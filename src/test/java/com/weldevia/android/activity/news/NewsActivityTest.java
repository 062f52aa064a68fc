/*
 * Follows an article message sent over the in-memory ImCloud into the chat, from the conversation
 * list to NewsActivity and on to the QQ share sheet. openChatWith signs the user in, lets the
 * launcher hand over to the menu, delivers the message and opens the resulting conversation,
 * leaving that screen in chat. listIn digs the list out of the chat library's view trees. The
 * second test shows that a non-redirect message opens nothing, and that NewsActivity builds its
 * URL from a newsId and cuts long titles.
 */
package com.weldevia.android.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.LanucherActivity;
import com.weldevia.android.activity.commons.ShareActivity;
import com.weldevia.android.utils.rongcloud.CustomizeImageMessage;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.junit.Before;
import org.junit.Test;

import io.rong.imlib.ImCloud;

/** An article message in the chat opens the article, which can be shared. */
public class NewsActivityTest extends BackendTest {

	/**
	 * Every article message points here; the second test expects newsId 123 to turn it into the
	 * address ending in 123.html.
	 */
	private static final String PAGE = "http://www.newsapp.example/article/7.html";

	private Store.User user;
	private Store.User sender;
	private Activity chat;

	@Before
	public void backend() throws Exception {
		user = Backend.store().addUser("13800000001", "secret1");
		sender = Backend.store().addUser("13800000002", "secret2");
	}

	@Test
	public void articleMessageOpensThePageAndSharesIt() throws Exception {
		openChatWith(article("Lending tips", true));
		ListView messages = listIn(chat.findViewById(R.id.framelayout_rongconversation));
		// The message row shows the content, not the title.
		assertEquals("Body", ((TextView) messages.getChildAt(0).findViewById(R.id.textview_item_imagemessge)).getText().toString());
		messages.performItemClick(messages.getChildAt(0), 0, 0);
		NewsActivity news = (NewsActivity) Host.next();
		WebView page = news.findViewById(R.id.web_view);
		assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
		assertEquals("Lending tips", ((TextView) news.findViewById(R.id.news_title)).getText().toString());

		View share = news.findViewById(R.id.button_share);
		// Share stays hidden until the page reports it has finished loading; the test calls
		// onPageFinished by hand, since nothing loads under Robolectric.
		assertEquals(View.INVISIBLE, share.getVisibility());
		shadowOf(page).getWebViewClient().onPageFinished(page, PAGE);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		ShareActivity sheet = (ShareActivity) Host.next();
		sheet.findViewById(R.id.button_qq).performClick();
		// Tencent.sharedToQQ holds, in order, the bundles handed to the QQ share.
		Bundle qq = Tencent.sharedToQQ.get(0);
		assertEquals(sheet.getString(R.string.share_news_detail, "《Lending tips》", PAGE), qq.getString("title"));
		assertEquals(PAGE, qq.getString("targetUrl"));
	}

	@Test
	public void onlyRedirectingMessagesOpenAPageAndLongTitlesAreCut() throws Exception {
		openChatWith(article("Not a link", false));
		ListView messages = listIn(chat.findViewById(R.id.framelayout_rongconversation));
		messages.performItemClick(messages.getChildAt(0), 0, 0);
		// With redirect false, tapping the message starts no activity.
		assertNull(Host.next());

		NewsActivity byId = Host.show(NewsActivity.class, new Intent().putExtra("newsId", 123)
				.putExtra("url", PAGE).putExtra("title", "A title that is longer than sixteen"));
		assertEquals("http://www.newsapp.example/article/123.html", shadowOf((WebView) byId.findViewById(R.id.web_view)).getLastLoadedUrl());
		// The 35-character title is cut to 16 characters: its first 13 ("A title that ") followed
		// by three dots.
		assertEquals("A title that ...", ((TextView) byId.findViewById(R.id.news_title)).getText().toString());
	}

	/** The user is in the app; the sender's message arrives; the user opens that chat from the list. */
	private void openChatWith(CustomizeImageMessage message) throws Exception {
		Backend.store().openSession(user);
		Host.signIn(user);
		Host.show(LanucherActivity.class, new Intent());
		// Advances fake time far enough for the launcher to start its next screen.
		Host.pass(1600);
		Activity menu = Host.next();
		// The message is sent only once the user's chat connection is up, so it reaches the
		// signed-in session.
		Host.waitUntil(() -> ImCloud.isConnected(String.valueOf(user.id)));
		ImCloud.send(String.valueOf(sender.id), String.valueOf(user.id), message);
		ListView conversations = listIn(menu.findViewById(R.id.framelayout_rongconversationlist));
		// Delivery is asynchronous, so this waits until the list shows the sender's single
		// conversation.
		Host.waitUntil(() -> conversations.getChildCount() == 1);
		conversations.performItemClick(conversations.getChildAt(0), 0, 0);
		chat = Host.next();
		Host.pass(100);
	}

	private static CustomizeImageMessage article(String title, boolean redirect) {
		CustomizeImageMessage message = new CustomizeImageMessage();
		message.setTitle(title);
		message.setContent("Body");
		message.setToUri(PAGE);
		message.setRedirect(redirect);
		return message;
	}

	private static ListView listIn(View view) {
		// Depth-first search: the view itself is checked before its children, the first ListView
		// found wins, and null comes back when there is none.
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = listIn(((ViewGroup) view).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}
}
