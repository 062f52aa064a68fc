/*
 * Stand-in for the IM SDK (io.rong.imlib), which no registry serves. The process's connection to the
 * IM cloud (ImCloud, in memory): connect with a token, send, read and remove the signed-in user's
 * conversations, and hear of messages that arrive. Callbacks run on the main looper. Message types are
 * registered by class; their @MessageTag names them on the wire.
 */
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

	public static abstract class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		/** The token is unknown to the cloud: fetch a new one and connect again. */
		public abstract void onTokenIncorrect();
	}

	public enum ErrorCode {
		USER_BLOCKED(31009);

		private final int value;

		ErrorCode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public interface OnReceiveMessageListener {
		/** left: how many messages of the same batch are still to come (0 for the last). */
		boolean onReceived(Message message, int left);
	}

	public interface OnReceivePushMessageListener {
		boolean onReceivePushMessage(PushNotificationMessage message);
	}

	private static final Map<String, Class<? extends MessageContent>> types = new HashMap<String, Class<? extends MessageContent>>();
	private static OnReceivePushMessageListener pushListener;

	static {
		registerMessageType(TextMessage.class);
		registerMessageType(ImageMessage.class);
		registerMessageType(VoiceMessage.class);
		registerMessageType(RichContentMessage.class);
	}

	private OnReceiveMessageListener receiveListener;
	private Runnable storeObserver;
	/** The signed-in user; kept after logout so that user's local conversations stay reachable. */
	private String userId;
	private boolean connected;

	public static void registerMessageType(Class<? extends MessageContent> type) {
		synchronized (types) {
			types.put(type.getAnnotation(MessageTag.class).value(), type);
		}
	}

	public static void setOnReceivePushMessageListener(OnReceivePushMessageListener listener) {
		pushListener = listener;
	}

	/** The kit's listener for arriving messages. */
	public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	/** Runs (on the main looper) whenever this user's conversations or unread counts change. */
	public void setOnStoreChangedListener(Runnable observer) {
		storeObserver = observer;
	}

	public void connect(String token, final ConnectCallback callback) {
		ImCloud.detach(this);
		connected = false;
		final String id = ImCloud.userOf(token);
		if (id == null) {
			ImCloud.post(new Runnable() {
				public void run() {
					callback.onTokenIncorrect();
				}
			});
		} else if (ImCloud.isBlocked(id)) {
			ImCloud.post(new Runnable() {
				public void run() {
					callback.onError(ErrorCode.USER_BLOCKED);
				}
			});
		} else {
			userId = id;
			connected = true;
			ImCloud.post(new Runnable() {
				public void run() {
					callback.onSuccess(id);
					storeChanged();
				}
			});
			ImCloud.attach(id, this);
		}
	}

	/** Disconnects and stops push for this user. */
	public void logout() {
		ImCloud.detach(this);
		connected = false;
	}

	public String getCurrentUserId() {
		return userId;
	}

	public boolean isConnected() {
		return connected;
	}

	/** The signed-in user's conversations, newest first; null before anyone signed in. */
	public List<Conversation> getConversationList() {
		return userId == null ? null : ImCloud.conversations(userId);
	}

	public int getTotalUnreadCount() {
		return getUnreadCount();
	}

	/** Unread messages of the conversations of the given types (all types when none is given). */
	public int getUnreadCount(Conversation.ConversationType... conversationTypes) {
		return userId == null ? 0 : ImCloud.unread(userId, conversationTypes);
	}

	public boolean removeConversation(Conversation.ConversationType type, String targetId) {
		boolean removed = userId != null && ImCloud.remove(userId, type, targetId);
		if (removed) {
			storeChanged();
		}
		return removed;
	}

	/** The conversation's messages, oldest first. */
	public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
		return ImCloud.messages(userId, type, targetId);
	}

	public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
		if (userId != null && ImCloud.clearUnread(userId, type, targetId)) {
			storeChanged();
		}
	}

	/**
	 * Sends the message to its target. It is kept in the sender's conversation either way: SENT when
	 * the cloud took it, FAILED when this client is not connected. Returns the kept message.
	 */
	public Message sendMessage(Message message) {
		message.setSenderUserId(userId);
		message.setMessageDirection(Message.MessageDirection.SEND);
		message.setSentStatus(connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
		if (userId != null) {
			ImCloud.store(userId, message, connected);
			storeChanged();
		}
		return message;
	}

	/** Called by the cloud on the main looper. */
	void receive(Message message, int left) {
		if (receiveListener != null) {
			receiveListener.onReceived(message, left);
		}
		storeChanged();
	}

	/** Called by the cloud on the main looper when a message arrives while the connection is down. */
	void push(PushNotificationMessage message) {
		if (pushListener != null) {
			pushListener.onReceivePushMessage(message);
		}
		storeChanged();
	}

	void dropConnection() {
		connected = false;
	}

	private void storeChanged() {
		if (storeObserver != null) {
			storeObserver.run();
		}
	}

	static String objectName(MessageContent content) {
		return content.getClass().getAnnotation(MessageTag.class).value();
	}

	static int flag(MessageContent content) {
		return content.getClass().getAnnotation(MessageTag.class).flag();
	}

	/** Reads wire bytes with the registered type of that name; null for an unregistered name. */
	static MessageContent decode(String objectName, byte[] data) {
		Class<? extends MessageContent> type;
		synchronized (types) {
			type = types.get(objectName);
		}
		if (type == null) {
			return null;
		}
		try {
			return type.getConstructor(byte[].class).newInstance((Object) data);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(objectName + " has no public (byte[]) constructor", e);
		}
	}
}
