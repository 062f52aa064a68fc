/*
 * Stand-in for the IM SDK (io.rong.imkit.model), which no registry serves: a conversation as the
 * conversation list shows it, titled with the other party's name (their id while the name is unknown).
 */
package io.rong.imkit.model;

import android.net.Uri;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIConversation {

	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private final String title;
	private final Uri iconUrl;
	private final MessageContent messageContent;
	private int unReadMessageCount;

	public UIConversation(Conversation conversation, UserInfo userInfo) {
		conversationType = conversation.getConversationType();
		targetId = conversation.getTargetId();
		title = userInfo != null && userInfo.getName() != null ? userInfo.getName() : targetId;
		iconUrl = userInfo == null ? null : userInfo.getPortraitUri();
		messageContent = conversation.getLatestMessage() == null ? null : conversation.getLatestMessage().getContent();
		unReadMessageCount = conversation.getUnreadMessageCount();
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getConversationTargetId() {
		return targetId;
	}

	public String getUIConversationTitle() {
		return title;
	}

	public Uri getIconUrl() {
		return iconUrl;
	}

	/** The latest message's content, or null. */
	public MessageContent getMessageContent() {
		return messageContent;
	}

	public int getUnReadMessageCount() {
		return unReadMessageCount;
	}

	public void setUnReadMessageCount(int count) {
		unReadMessageCount = count;
	}

	/** Conversations can't be pinned to the top in this stand-in. */
	public boolean isTop() {
		return false;
	}
}
