/*
 * Stand-in for the IM SDK (io.rong.imkit.widget.provider), which no registry serves: the default
 * template of text messages, a TextView with the text.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.util.AndroidEmoji;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

	@Override
	public View newView(Context context, ViewGroup group) {
		TextView view = new TextView(context);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}

	/**
	 * Unlike the kit's provider, no left or right bubble by direction.
	 */
	@Override
	public void bindView(View v, int position, TextMessage content, UIMessage message) {
		((TextView) v).setText(content.getContent() == null ? "" : AndroidEmoji.ensure(content.getContent()));
	}

	@Override
	public Spannable getContentSummary(TextMessage data) {
		return new SpannableString(data.getContent() == null ? "" : data.getContent());
	}

	/** A text item does nothing on a tap. */
	@Override
	public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
	}

	/**
	 * Long press does nothing, unlike the kit's copy-and-delete menu.
	 */
	@Override
	public void onItemLongClick(View view, int position, TextMessage content, UIMessage message) {
	}
}
