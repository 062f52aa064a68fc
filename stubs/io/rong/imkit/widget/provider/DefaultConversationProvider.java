/*
 * Stand-in for the IM SDK (io.rong.imkit.widget.provider), which no registry serves: the template of
 * a conversation-list row of any type, the title over the latest message's summary.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;

@ConversationProviderTag(portraitPosition = 1)
public class DefaultConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

	@Override
	public View newView(Context context, ViewGroup group) {
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(context);
		title.setTextSize(16);
		title.setTextColor(Color.BLACK);
		view.addView(title);
		TextView summary = new TextView(context);
		summary.setTextSize(14);
		summary.setTextColor(Color.DKGRAY);
		summary.setSingleLine();
		summary.setEllipsize(TextUtils.TruncateAt.END);
		view.addView(summary);
		return view;
	}

	@Override
	public void bindView(View v, int position, UIConversation data) {
		ViewGroup view = (ViewGroup) v;
		((TextView) view.getChildAt(0)).setText(data.getUIConversationTitle());
		((TextView) view.getChildAt(1)).setText(RongContext.getInstance().getContentSummary(data.getMessageContent()));
	}
}
