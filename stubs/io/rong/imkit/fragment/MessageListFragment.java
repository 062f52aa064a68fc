/*
 * Stand-in for the IM SDK (io.rong.imkit.fragment), which no registry serves: the messages of one
 * conversation (URI rong://<package>/conversation/<type>?targetId=...), built in code as a ListView.
 * Each message is shown by the template registered for its type (sent ones on the right, received
 * ones on the left, centred when the template's @ProviderTag says so), else as a line of text. While
 * shown, it follows new messages and keeps the conversation read.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends UriFragment {

	private final Runnable refresher = new Runnable() {
		public void run() {
			refresh();
		}
	};
	private final MessageAdapter adapter = new MessageAdapter();
	private ListView listView;
	private Conversation.ConversationType conversationType;
	private String targetId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getUri();
		conversationType = Conversation.ConversationType.fromName(uri.getLastPathSegment());
		targetId = uri.getQueryParameter("targetId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createListView(inflater.getContext());
	}

	@Override
	public void onResume() {
		super.onResume();
		RongContext.getInstance().addObserver(refresher);
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		RongContext.getInstance().removeObserver(refresher);
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	/** The list of messages; a tap goes to the app's listener first, then to the message's template. */
	protected ListView createListView(Context context) {
		listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings({"unchecked", "rawtypes"})
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Message message = adapter.getItem(position);
				RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
				if (listener != null && listener.onMessageClick(getActivity(), view, message)) {
					return;
				}
				IContainerItemProvider.MessageProvider template = RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
				if (template != null) {
					template.onItemClick(((ViewGroup) view).getChildAt(0), position, message.getContent(), new UIMessage(message));
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@SuppressWarnings({"unchecked", "rawtypes"})
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Message message = adapter.getItem(position);
				RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
				if (listener != null && listener.onMessageLongClick(getActivity(), view, message)) {
					return true;
				}
				IContainerItemProvider.MessageProvider template = RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
				if (template != null) {
					template.onItemLongClick(((ViewGroup) view).getChildAt(0), position, message.getContent(), new UIMessage(message));
				}
				return true;
			}
		});
		return listView;
	}

	private void refresh() {
		RongIMClient client = RongIM.getInstance().getRongIMClient();
		adapter.messages = client.getMessages(conversationType, targetId);
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);
		client.clearMessagesUnreadStatus(conversationType, targetId);
	}

	private class MessageAdapter extends BaseAdapter {

		List<Message> messages = new ArrayList<Message>();

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Message getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return messages.get(position).getMessageId();
		}

		/** A row holds the template's view; its tag is the template (this adapter for plain text). */
		@SuppressWarnings("rawtypes")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Message message = messages.get(position);
			IContainerItemProvider.MessageProvider template = RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
			Object kind = template == null ? this : template;
			LinearLayout row = (LinearLayout) convertView;
			if (row == null || row.getTag() != kind) {
				Context context = parent.getContext();
				row = new LinearLayout(context);
				row.setTag(kind);
				row.addView(template == null ? new TextView(context) : template.newView(context, row));
			}
			ProviderTag tag = template == null ? null : template.getClass().getAnnotation(ProviderTag.class);
			if (tag != null && tag.centerInHorizontal()) {
				row.setGravity(Gravity.CENTER_HORIZONTAL);
			} else {
				row.setGravity(message.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.RIGHT : Gravity.LEFT);
			}
			View item = row.getChildAt(0);
			if (template == null) {
				((TextView) item).setText(RongContext.getInstance().getContentSummary(message.getContent()));
			} else {
				template.bindView(item, position, new UIMessage(message));
			}
			return row;
		}
	}
}
