/*
 * Stand-in for the IM SDK (io.rong.imlib.model), which no registry serves: one entry of a user's
 * conversation list, with its unread count and latest message.
 */
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE("private"), DISCUSSION("discussion"), GROUP("group"), SYSTEM("system");

		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		/** The lower-case name used in conversation URIs. */
		public String getName() {
			return name;
		}

		/** The type with this name, or null. */
		public static ConversationType fromName(String name) {
			for (ConversationType type : values()) {
				if (type.name.equalsIgnoreCase(name)) {
					return type;
				}
			}
			return null;
		}
	}

	private final ConversationType conversationType;
	private final String targetId;
	private final int unreadMessageCount;
	private final Message latestMessage;

	public Conversation(ConversationType conversationType, String targetId, int unreadMessageCount, Message latestMessage) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.unreadMessageCount = unreadMessageCount;
		this.latestMessage = latestMessage;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	/** The newest message, or null when the conversation holds none. */
	public Message getLatestMessage() {
		return latestMessage;
	}
}
