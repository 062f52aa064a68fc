package com.weldevia.android.activity.chat;

import static com.weldevia.android.activity.chat.TwoUsers.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.MenuActivity;
import com.weldevia.android.activity.loan.OrderDetailActivity;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.rongcloud.CustomizeOrderMessage;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Loans;

import io.rong.imlib.ImCloud;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;

/** The order assistant's messages, which the backend sends as orders move, open their orders. */
public class OrderMessageTest extends BackendTest {

	private TwoUsers users;
	private Loans loans;

	@Before
	public void backend() throws Exception {
		users = new TwoUsers();
		loans = Backend.store().loans;
		Backend.store().addContact(users.b, "Ann", users.a.phone);
		Backend.store().addContact(users.a, "Bob", users.b.phone);
	}

	/** The order assistant's conversation, opened from the chat list once it holds the messages. */
	private static ListView assistant(MenuActivity menu, int messages) throws Exception {
		ListView list = TwoUsers.conversations(menu);
		Host.waitUntil(() -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		ChatActivity chat = (ChatActivity) Host.next();
		ListView rows = find(chat.findViewById(R.id.framelayout_rongconversation), ListView.class, null);
		Host.waitUntil(() -> rows.getChildCount() == messages);
		return rows;
	}

	/** Taps the message (the app drops a second tap on the same view within 1.5 s). */
	private static void tap(ListView messages, int row) {
		ReflectionHelpers.setStaticField(ButtonRepeatUtil.class, "lastClickTime", 0L);
		messages.performItemClick(messages.getChildAt(row), row, 0);
	}

	/** The order's detail that the tap opened, once it shows the text. */
	private static OrderDetailActivity detail(String text) throws Exception {
		Host.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		OrderDetailActivity detail = (OrderDetailActivity) Host.next();
		Host.waitUntil(() -> TwoUsers.shows(detail, text));
		assertTrue(text, TwoUsers.shows(detail, text));
		return detail;
	}

	@Test
	public void aFriendsRequestAndMyLoansReminderOpenTheirOrders() throws Exception {
		Loans.Order mine = loans.release(users.a, new BigDecimal("1000"), Loans.term(3), new BigDecimal("12"), 1);
		loans.accept(mine, users.b, 1);
		loans.book(users.b, 1, mine.principal);
		loans.fund(mine);
		loans.release(users.b, new BigDecimal("1500"), Loans.term(3), new BigDecimal("12"), 1);
		ListView messages = assistant(users.start(), 1);
		assertTrue(find(messages, TextView.class, "熟人向您借款1,500元，期限6个月，年化利率12.00%") != null);

		tap(messages, 0);
		OrderDetailActivity request = detail("Bob向你发起了借款申请");
		assertTrue(TwoUsers.shows(request, "1,500元"));
		assertTrue(TwoUsers.shows(request, "同意协议并出借"));

		loans.pass(mine.dueTime - loans.now() - 2 * 24 * 3600 * 1000L);
		Host.waitUntil(() -> messages.getChildCount() == 2);
		assertTrue(find(messages, TextView.class, "您有一笔借款2天后到期，应还1,060.00元") != null);
		tap(messages, 1);
		OrderDetailActivity loan = detail("应还本息：1,060.00元");
		assertTrue(TwoUsers.shows(loan, "1,000元"));
		assertTrue(TwoUsers.shows(loan, "还款"));
	}

	@Test
	public void aCreditNoticeShowsTheTotalAndWhatIsLeftEachUnderItsLabel() throws Exception {
		JsonObject notice = new JsonObject();
		notice.addProperty("type", 8);
		notice.addProperty("contactsSum", 2);
		notice.addProperty("balance", 5000);
		notice.addProperty("pushTime", loans.time(loans.now()));
		CustomizeOrderMessage message = new CustomizeOrderMessage();
		message.setNotice(notice.toString());
		ImCloud.send("OrderAssistant", String.valueOf(users.a.id), message);
		ListView messages = assistant(users.start(), 1);
		assertTrue(find(messages, TextView.class, "可授信总额：20,000元") != null);
		assertTrue(find(messages, TextView.class, "剩余可分配：5,000元") != null);
	}

	@Test
	public void aRequestNoLongerMeantForMeOpensNothingButATip() throws Exception {
		loans.release(users.b, new BigDecimal("1500"), Loans.term(3), new BigDecimal("12"), 1);
		ListView messages = assistant(users.start(), 1);
		Backend.store().contactsOf(users.b).get(0).ignored = true;
		tap(messages, 0);
		Host.waitUntil(() -> find(messages.getRootView(), TextView.class, "该订单不存在或已被撤销") != null);
		assertTrue(find(messages.getRootView(), TextView.class, "该订单不存在或已被撤销") != null);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}
}
