/*
 * Stand-in for the IM SDK (io.rong.imkit.widget.provider), which no registry serves. A template that
 * makes and fills the view of one list item: MessageProvider for a message type on the conversation
 * screen (marked with @ProviderTag), ConversationProvider for a row of the conversation list (marked
 * with @ConversationProviderTag).
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {

	View newView(Context context, ViewGroup group);

	void bindView(View v, int position, T data);

	abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {

		/** Fills the view with the message's content. */
		@SuppressWarnings("unchecked")
		@Override
		public final void bindView(View v, int position, UIMessage data) {
			bindView(v, position, (K) data.getContent(), data);
		}

		public abstract void bindView(View v, int position, K content, UIMessage message);

		/** The one-line text the conversation list shows for this content. */
		public abstract Spannable getContentSummary(K data);

		public abstract void onItemClick(View view, int position, K content, UIMessage message);

		public abstract void onItemLongClick(View view, int position, K content, UIMessage message);
	}

	interface ConversationProvider<T> extends IContainerItemProvider<T> {
	}
}
