/*
 * Stand-in for the IM SDK (io.rong.notification), which no registry serves: a message that reached a
 * user whose connection is down, handed to the app's push listener.
 */
package io.rong.notification;

import io.rong.imlib.model.MessageContent;

public class PushNotificationMessage {

	private final MessageContent content;
	private final String targetUserName;

	public PushNotificationMessage(MessageContent content, String targetUserName) {
		this.content = content;
		this.targetUserName = targetUserName;
	}

	public MessageContent getContent() {
		return content;
	}

	/** The sender's name (or id when the message carries no user info). */
	public String getTargetUserName() {
		return targetUserName;
	}
}
