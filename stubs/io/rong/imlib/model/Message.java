/*
 * Stand-in for the IM SDK (io.rong.imlib.model), which no registry serves: one message of one user's
 * conversation. targetId is the other party; direction says whether this user sent or received it.
 */
package io.rong.imlib.model;

public class Message {

	public enum SentStatus {
		SENDING, SENT, FAILED
	}

	public enum MessageDirection {
		SEND, RECEIVE
	}

	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private final MessageContent content;
	private int messageId;
	private String senderUserId;
	private MessageDirection messageDirection = MessageDirection.SEND;
	private SentStatus sentStatus = SentStatus.SENDING;

	public Message(Conversation.ConversationType conversationType, String targetId, MessageContent content) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.content = content;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public MessageContent getContent() {
		return content;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public void setSenderUserId(String senderUserId) {
		this.senderUserId = senderUserId;
	}

	public MessageDirection getMessageDirection() {
		return messageDirection;
	}

	public void setMessageDirection(MessageDirection messageDirection) {
		this.messageDirection = messageDirection;
	}

	public SentStatus getSentStatus() {
		return sentStatus;
	}

	public void setSentStatus(SentStatus sentStatus) {
		this.sentStatus = sentStatus;
	}
}
