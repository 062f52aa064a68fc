/*
 * Stand-in for the IM SDK (io.rong.imkit), which no registry serves. The kit's context (wrapping the
 * application): the message and conversation templates, each conversation type's gather state (one
 * list row for all conversations of the type), and the kit's screens that follow changes.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.DefaultConversationProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongContext extends ContextWrapper {

	private static RongContext instance;

	private final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> messageTemplates = new HashMap<Class<?>, IContainerItemProvider.MessageProvider<?>>();
	private final Map<String, IContainerItemProvider.ConversationProvider<?>> conversationTemplates = new HashMap<String, IContainerItemProvider.ConversationProvider<?>>();
	private final Map<String, Boolean> gatherStates = new HashMap<String, Boolean>();
	private final List<Runnable> observers = new ArrayList<Runnable>();

	private RongContext(Context base) {
		super(base);
		registerMessageTemplate(new TextMessageItemProvider());
		DefaultConversationProvider conversationTemplate = new DefaultConversationProvider();
		for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
			conversationTemplates.put(type.getName(), conversationTemplate);
		}
	}

	static void init(Context context) {
		instance = new RongContext(context);
	}

	public static RongContext getInstance() {
		return instance;
	}

	/** The template replaces the one before it for the message type its @ProviderTag names. */
	public void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
		messageTemplates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
	}

	/** The template of the message type, or null when none is registered. */
	public IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<? extends MessageContent> type) {
		return messageTemplates.get(type);
	}

	public IContainerItemProvider.ConversationProvider<?> getConversationTemplate(String conversationType) {
		return conversationTemplates.get(conversationType);
	}

	public ConversationProviderTag getConversationProviderTag(String conversationType) {
		return getConversationTemplate(conversationType).getClass().getAnnotation(ConversationProviderTag.class);
	}

	public boolean getConversationGatherState(String conversationType) {
		Boolean state = gatherStates.get(conversationType);
		return state != null && state;
	}

	public void setConversationGatherState(String conversationType, boolean state) {
		gatherStates.put(conversationType, state);
	}

	/** The one-line text for the content: its template's summary, else a word for its kind. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public CharSequence getContentSummary(MessageContent content) {
		if (content == null) {
			return "";
		}
		IContainerItemProvider.MessageProvider template = messageTemplates.get(content.getClass());
		if (template != null) {
			CharSequence summary = template.getContentSummary(content);
			return summary == null ? "" : summary;
		}
		if (content instanceof ImageMessage) {
			return "[图片]";
		}
		if (content instanceof VoiceMessage) {
			return "[语音]";
		}
		if (content instanceof RichContentMessage) {
			return "[图文] " + ((RichContentMessage) content).getTitle();
		}
		return "[" + content.getClass().getAnnotation(MessageTag.class).value() + "]";
	}

	/** The observer runs on the main looper after each change of messages, unread counts or user info. */
	public void addObserver(Runnable observer) {
		observers.add(observer);
	}

	public void removeObserver(Runnable observer) {
		observers.remove(observer);
	}

	void notifyChanged() {
		for (Runnable observer : new ArrayList<Runnable>(observers)) {
			observer.run();
		}
	}
}
