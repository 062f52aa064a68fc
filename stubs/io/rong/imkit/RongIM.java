/*
 * Stand-in for the IM SDK (io.rong.imkit), which no registry serves. The kit: init, connect, the
 * app's listeners and user-info provider, message types and templates, and sending from the kit's
 * conversation screen. The connection itself is RongIMClient's (talking to the in-memory ImCloud).
 * Listener callbacks run on the main looper.
 */
package io.rong.imkit;

import android.content.Context;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.ImCloud;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

	public enum SentMessageErrorCode {
		NOT_IN_DISCUSSION, NOT_IN_GROUP, NOT_IN_CHATROOM, REJECTED_BY_BLACKLIST
	}

	/** Taps on the conversation screen; true means the app handled it. */
	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLinkClick(String link);

		boolean onMessageLongClick(Context context, View view, Message message);
	}

	/** Taps on the conversation list; true means the app handled it. */
	public interface ConversationListBehaviorListener {
		boolean onConversationClick(Context context, View view, UIConversation conversation);

		boolean onConversationLongClick(Context context, View view, UIConversation conversation);
	}

	public interface OnReceiveUnreadCountChangedListener {
		void onMessageIncreased(int count);
	}

	public interface OnSendMessageListener {
		/** Returns the message to send (this one or a replacement); null keeps it from being sent. */
		Message onSend(Message message);

		/** After sending; errorCode is null unless the cloud named a reason. */
		boolean onSent(Message message, SentMessageErrorCode errorCode);
	}

	public interface UserInfoProvider {
		/** The user's info, or null while the app fetches it (it then calls refreshUserInfoCache). */
		UserInfo getUserInfo(String userId);
	}

	private static RongIM instance;
	private static RongIMClient.OnReceiveMessageListener receiveListener;
	private static UserInfoProvider userInfoProvider;
	private static boolean cacheUserInfo;
	private static ConversationBehaviorListener conversationBehaviorListener;
	private static ConversationListBehaviorListener conversationListBehaviorListener;

	private final RongIMClient client = new RongIMClient();
	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	private OnSendMessageListener sendListener;
	private OnReceiveUnreadCountChangedListener unreadListener;
	private Conversation.ConversationType[] unreadTypes;
	private int lastUnread = -1;
	private boolean attachUserInfo;
	private UserInfo currentUserInfo;

	private RongIM() {
		client.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
			public boolean onReceived(Message message, int left) {
				UserInfo sender = message.getContent().getUserInfo();
				if (sender != null && message.getSenderUserId() != null) {
					userInfoCache.put(message.getSenderUserId(), sender);
				}
				return receiveListener != null && receiveListener.onReceived(message, left);
			}
		});
		client.setOnStoreChangedListener(new Runnable() {
			public void run() {
				storeChanged();
			}
		});
	}

	/** Sets the kit up for the application; a second call starts over with a new connection. */
	public static void init(Context context) {
		if (instance != null) {
			instance.client.logout();
		}
		RongContext.init(context);
		instance = new RongIM();
	}

	/** Null until init. */
	public static RongIM getInstance() {
		return instance;
	}

	public static RongIM connect(String token, RongIMClient.ConnectCallback callback) {
		instance.client.connect(token, callback);
		return instance;
	}

	public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
		RongIMClient.setOnReceivePushMessageListener(listener);
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
		cacheUserInfo = isCacheUserInfo;
	}

	public static void registerMessageType(Class<? extends MessageContent> type) {
		RongIMClient.registerMessageType(type);
	}

	public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
		RongContext.getInstance().registerMessageTemplate(provider);
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		conversationBehaviorListener = listener;
	}

	public static ConversationBehaviorListener getConversationBehaviorListener() {
		return conversationBehaviorListener;
	}

	public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
		conversationListBehaviorListener = listener;
	}

	public static ConversationListBehaviorListener getConversationListBehaviorListener() {
		return conversationListBehaviorListener;
	}

	/** When set, sent messages carry the current user's info (setCurrentUserInfo). */
	public void setMessageAttachedUserInfo(boolean state) {
		attachUserInfo = state;
	}

	public void setSendMessageListener(OnSendMessageListener listener) {
		sendListener = listener;
	}

	/** The listener hears the unread total of the given types at once, and again whenever it changes. */
	public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener, Conversation.ConversationType... types) {
		unreadListener = listener;
		unreadTypes = types;
		lastUnread = client.getUnreadCount(types);
		listener.onMessageIncreased(lastUnread);
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		userInfoCache.put(userInfo.getUserId(), userInfo);
		RongContext.getInstance().notifyChanged();
	}

	public void setCurrentUserInfo(UserInfo userInfo) {
		currentUserInfo = userInfo;
	}

	public RongIMClient getRongIMClient() {
		return client;
	}

	public void logout() {
		client.logout();
	}

	/** The cached info of the user, else the provider's answer (cached when the app asked for it). */
	public UserInfo getUserInfo(String userId) {
		UserInfo info = userInfoCache.get(userId);
		if (info == null && userInfoProvider != null) {
			info = userInfoProvider.getUserInfo(userId);
			if (info != null && cacheUserInfo) {
				userInfoCache.put(userId, info);
			}
		}
		return info;
	}

	/**
	 * Sends content from the signed-in user, as the conversation screen does: the send listener's
	 * onSend may replace the message or keep it from being sent (null), onSent follows the sending.
	 * Returns the sent message, or null when onSend kept it back.
	 */
	public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
		Message message = new Message(type, targetId, content);
		message.setSenderUserId(client.getCurrentUserId());
		if (sendListener != null) {
			message = sendListener.onSend(message);
			if (message == null) {
				return null;
			}
		}
		if (attachUserInfo && currentUserInfo != null) {
			message.getContent().setUserInfo(currentUserInfo);
		}
		client.sendMessage(message);
		if (sendListener != null) {
			// Of the four error codes, only REJECTED_BY_BLACKLIST is ever passed here, and only
			// when the send failed and ImCloud.rejects holds for the target and the signed-in
			// user. The SDK's onSent also receives the not-in-discussion, not-in-group and
			// not-in-chatroom codes.
			boolean rejected = message.getSentStatus() == Message.SentStatus.FAILED && ImCloud.rejects(message.getTargetId(), client.getCurrentUserId());
			sendListener.onSent(message, rejected ? SentMessageErrorCode.REJECTED_BY_BLACKLIST : null);
		}
		return message;
	}

	private void storeChanged() {
		if (unreadListener != null) {
			int count = client.getUnreadCount(unreadTypes);
			if (count != lastUnread) {
				lastUnread = count;
				unreadListener.onMessageIncreased(count);
			}
		}
		RongContext.getInstance().notifyChanged();
	}
}
