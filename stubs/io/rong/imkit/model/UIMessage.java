/*
 * Stand-in for the IM SDK (io.rong.imkit.model), which no registry serves: a message as the
 * conversation screen shows it.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class UIMessage {

	private final Message message;

	public UIMessage(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}

	public MessageContent getContent() {
		return message.getContent();
	}
}
