/*
 * Stand-in for the IM SDK's cloud (the vendor's servers), which can't be had: one in-process hub that
 * keeps every user's conversations and messages in memory and passes messages between users. The
 * process's RongIMClient talks to it; nothing else in the SDK stand-in keeps messages.
 *
 * Users are plain id strings; a message sent to targetId T reaches the user whose id is T, and shows
 * in T's conversation with the sender. Message bodies cross as wire bytes (MessageContent.encode(),
 * read back through the registered type's (byte[]) constructor), with the sender's UserInfo beside
 * them when the kit attached it.
 *
 * Delivery: to a connected client, its receive listener on the main looper; to a user whose
 * connection dropped (disconnect) but whose device is still registered, the process's push listener,
 * and the message is handed to the receive listener when the user connects again; to a user with no
 * client, it just waits in their conversation. A connect with a token nobody bound answers
 * onTokenIncorrect; a blocked user's connect answers onError(ErrorCode 31009). A message to a user
 * who put its sender on their blacklist is kept, FAILED, in the sender's conversation only.
 *
 * Static state lives per class loader: under Robolectric, the backend stand-in and tests must call
 * these members from inside the sandbox (the same loader as the app).
 *
 * Public members for the backend stand-in:
 *   bindToken(token, userId)     the IM token it issued (/rong/getToken) now connects as userId
 *   setBlocked(userId, blocked)  a blocked user can't connect (31009); a connected one is dropped
 *   addToBlacklist(userId, blockedId)  userId gets no more messages from blockedId
 * For the kit: rejects(userId, senderId)  whether userId's blacklist holds senderId
 * Public members for tests (acting as other users and as the network):
 *   send(fromUserId, toUserId, content)  user fromUserId sends content to toUserId (a private chat);
 *                                        returns the message as kept in the sender's conversation
 *   getMessages(userId, targetId)        userId's messages with targetId, oldest first (decoded)
 *   isConnected(userId)                  whether a client is connected as userId
 *   disconnect(userId)                   drops userId's connection; the device keeps getting pushes
 *   reset()                              forgets all tokens, users, messages and connections
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImCloud {

	/** One message as one user keeps it. */
	private static final class Record {
		int id;
		String senderUserId;
		Message.MessageDirection direction;
		Message.SentStatus status;
		String objectName;
		byte[] data;
		UserInfo userInfo;
	}

	/** One conversation of one user. */
	private static final class Box {
		final Conversation.ConversationType type;
		final String targetId;
		final List<Record> records = new ArrayList<Record>();
		int unread;

		Box(Conversation.ConversationType type, String targetId) {
			this.type = type;
			this.targetId = targetId;
		}
	}

	private static final Map<String, String> tokens = new HashMap<String, String>();
	private static final Set<String> blocked = new HashSet<String>();
	/** "userId/blockedId" */
	private static final Set<String> blacklists = new HashSet<String>();
	/** user id -> that user's conversations, least recently active first */
	private static final Map<String, LinkedHashMap<String, Box>> boxes = new HashMap<String, LinkedHashMap<String, Box>>();
	private static final Map<String, RongIMClient> online = new HashMap<String, RongIMClient>();
	/** user id -> the client of the device registered for that user's pushes */
	private static final Map<String, RongIMClient> devices = new HashMap<String, RongIMClient>();
	/** user id -> messages not yet handed to a connected client */
	private static final Map<String, List<Message>> pending = new HashMap<String, List<Message>>();
	private static int lastId;

	private ImCloud() {
	}

	public static synchronized void bindToken(String token, String userId) {
		tokens.put(token, userId);
	}

	public static synchronized void setBlocked(String userId, boolean isBlocked) {
		if (isBlocked) {
			blocked.add(userId);
			disconnect(userId);
		} else {
			blocked.remove(userId);
		}
	}

	public static synchronized void addToBlacklist(String userId, String blockedId) {
		blacklists.add(userId + "/" + blockedId);
	}

	public static synchronized boolean rejects(String userId, String senderId) {
		return blacklists.contains(userId + "/" + senderId);
	}

	public static synchronized Message send(String fromUserId, String toUserId, MessageContent content) {
		RongIMClient.registerMessageType(content.getClass());
		Message message = new Message(Conversation.ConversationType.PRIVATE, toUserId, content);
		message.setSenderUserId(fromUserId);
		message.setSentStatus(Message.SentStatus.SENT);
		store(fromUserId, message, true);
		return message;
	}

	public static List<Message> getMessages(String userId, String targetId) {
		return messages(userId, Conversation.ConversationType.PRIVATE, targetId);
	}

	public static synchronized boolean isConnected(String userId) {
		return online.containsKey(userId);
	}

	public static synchronized void disconnect(String userId) {
		RongIMClient client = online.remove(userId);
		if (client != null) {
			client.dropConnection();
		}
	}

	public static synchronized void reset() {
		for (RongIMClient client : online.values()) {
			client.dropConnection();
		}
		tokens.clear();
		blocked.clear();
		blacklists.clear();
		boxes.clear();
		online.clear();
		devices.clear();
		pending.clear();
		lastId = 0;
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	static synchronized String userOf(String token) {
		return token == null ? null : tokens.get(token);
	}

	static synchronized boolean isBlocked(String userId) {
		return blocked.contains(userId);
	}

	/** The client is now connected as userId: it gets what waited for the user, in order. */
	static synchronized void attach(String userId, final RongIMClient client) {
		online.put(userId, client);
		devices.put(userId, client);
		List<Message> waiting = pending.remove(userId);
		if (waiting != null) {
			for (int i = 0; i < waiting.size(); i++) {
				final Message message = waiting.get(i);
				final int left = waiting.size() - 1 - i;
				post(new Runnable() {
					public void run() {
						client.receive(message, left);
					}
				});
			}
		}
	}

	static synchronized void detach(RongIMClient client) {
		online.values().remove(client);
		devices.values().remove(client);
	}

	/**
	 * Keeps the message in its sender's conversation and, when deliver is set, passes it to its target.
	 * Gives the message its id.
	 */
	static synchronized void store(String senderId, Message message, boolean deliver) {
		MessageContent content = message.getContent();
		int flag = RongIMClient.flag(content);
		boolean kept = (flag & (MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)) != 0;
		Record sent = record(senderId, Message.MessageDirection.SEND, message.getSentStatus(), content);
		if (kept) {
			box(senderId, message.getConversationType(), message.getTargetId()).records.add(sent);
			message.setMessageId(sent.id);
		}
		if (!deliver) {
			return;
		}
		String receiverId = message.getTargetId();
		if (rejects(receiverId, senderId)) {
			sent.status = Message.SentStatus.FAILED;
			message.setSentStatus(Message.SentStatus.FAILED);
			return;
		}
		Box box = kept ? box(receiverId, message.getConversationType(), senderId) : new Box(message.getConversationType(), senderId);
		Record received = record(senderId, Message.MessageDirection.RECEIVE, Message.SentStatus.SENT, content);
		box.records.add(received);
		if ((flag & MessageTag.ISCOUNTED) != 0) {
			box.unread++;
		}
		final Message arrived = toMessage(box, received);
		if (arrived == null) {
			return;
		}
		final RongIMClient client = online.get(receiverId);
		if (client != null) {
			post(new Runnable() {
				public void run() {
					client.receive(arrived, 0);
				}
			});
			return;
		}
		List<Message> waiting = pending.get(receiverId);
		if (waiting == null) {
			waiting = new ArrayList<Message>();
			pending.put(receiverId, waiting);
		}
		waiting.add(arrived);
		final RongIMClient device = devices.get(receiverId);
		if (device != null) {
			UserInfo sender = arrived.getContent().getUserInfo();
			final PushNotificationMessage push = new PushNotificationMessage(arrived.getContent(),
					sender != null && sender.getName() != null ? sender.getName() : senderId);
			post(new Runnable() {
				public void run() {
					device.push(push);
				}
			});
		}
	}

	/** userId's conversations, most recently active first. */
	static synchronized List<Conversation> conversations(String userId) {
		List<Conversation> list = new ArrayList<Conversation>();
		LinkedHashMap<String, Box> own = boxes.get(userId);
		if (own != null) {
			for (Box box : own.values()) {
				Message latest = null;
				for (int i = box.records.size() - 1; i >= 0 && latest == null; i--) {
					latest = toMessage(box, box.records.get(i));
				}
				list.add(0, new Conversation(box.type, box.targetId, box.unread, latest));
			}
		}
		return list;
	}

	static synchronized List<Message> messages(String userId, Conversation.ConversationType type, String targetId) {
		List<Message> list = new ArrayList<Message>();
		LinkedHashMap<String, Box> own = boxes.get(userId);
		Box box = own == null ? null : own.get(key(type, targetId));
		if (box != null) {
			for (Record record : box.records) {
				Message message = toMessage(box, record);
				if (message != null) {
					list.add(message);
				}
			}
		}
		return list;
	}

	/** Unread count over userId's conversations of the given types (all types when none is given). */
	static synchronized int unread(String userId, Conversation.ConversationType... types) {
		int count = 0;
		LinkedHashMap<String, Box> own = boxes.get(userId);
		if (own != null) {
			for (Box box : own.values()) {
				if (types.length == 0 || Arrays.asList(types).contains(box.type)) {
					count += box.unread;
				}
			}
		}
		return count;
	}

	/** Returns whether there was anything unread. */
	static synchronized boolean clearUnread(String userId, Conversation.ConversationType type, String targetId) {
		LinkedHashMap<String, Box> own = boxes.get(userId);
		Box box = own == null ? null : own.get(key(type, targetId));
		if (box == null || box.unread == 0) {
			return false;
		}
		box.unread = 0;
		return true;
	}

	static synchronized boolean remove(String userId, Conversation.ConversationType type, String targetId) {
		LinkedHashMap<String, Box> own = boxes.get(userId);
		return own != null && own.remove(key(type, targetId)) != null;
	}

	private static Record record(String senderId, Message.MessageDirection direction, Message.SentStatus status, MessageContent content) {
		Record record = new Record();
		record.id = ++lastId;
		record.senderUserId = senderId;
		record.direction = direction;
		record.status = status;
		record.objectName = RongIMClient.objectName(content);
		record.data = content.encode();
		record.userInfo = content.getUserInfo();
		return record;
	}

	/** userId's conversation with targetId, made the most recently active one. */
	private static Box box(String userId, Conversation.ConversationType type, String targetId) {
		LinkedHashMap<String, Box> own = boxes.get(userId);
		if (own == null) {
			own = new LinkedHashMap<String, Box>();
			boxes.put(userId, own);
		}
		Box box = own.remove(key(type, targetId));
		if (box == null) {
			box = new Box(type, targetId);
		}
		own.put(key(type, targetId), box);
		return box;
	}

	private static String key(Conversation.ConversationType type, String targetId) {
		return type.getName() + "/" + targetId;
	}

	/** The record as a fresh message, its content read back from the wire bytes; null for an unregistered type. */
	private static Message toMessage(Box box, Record record) {
		MessageContent content = RongIMClient.decode(record.objectName, record.data);
		if (content == null) {
			return null;
		}
		content.setUserInfo(record.userInfo);
		Message message = new Message(box.type, box.targetId, content);
		message.setMessageId(record.id);
		message.setSenderUserId(record.senderUserId);
		message.setMessageDirection(record.direction);
		message.setSentStatus(record.status);
		return message;
	}
}
