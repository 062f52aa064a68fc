/*
 * Stand-in for the IM SDK (io.rong.imkit.fragment), which no registry serves: the signed-in user's
 * conversations, newest first, as a ListView built in code. The URI
 * rong://<package>/conversationlist?private=false&group=true... names the types to show and whether
 * each is gathered into one row. A subclass may bring its own adapter (createAdapter and
 * showConversations). Taps go to the app's ConversationListBehaviorListener.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationListFragment extends UriFragment {

	private final Runnable refresher = new Runnable() {
		public void run() {
			refresh();
		}
	};
	private BaseAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getUri();
		if (uri != null) {
			for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
				String gathered = uri.getQueryParameter(type.getName());
				if (gathered != null) {
					RongContext.getInstance().setConversationGatherState(type.getName(), "true".equals(gathered));
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(inflater.getContext());
		adapter = createAdapter(inflater.getContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
				if (listener != null) {
					listener.onConversationClick(getActivity(), view, (UIConversation) parent.getItemAtPosition(position));
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
				return listener != null && listener.onConversationLongClick(getActivity(), view, (UIConversation) parent.getItemAtPosition(position));
			}
		});
		return listView;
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

	/** The list's adapter; its getItem must answer the UIConversation of the row. */
	protected BaseAdapter createAdapter(Context context) {
		return new ConversationAdapter();
	}

	/** Puts the rows into the adapter made by createAdapter. */
	protected void showConversations(List<UIConversation> conversations) {
		((ConversationAdapter) adapter).conversations = conversations;
		adapter.notifyDataSetChanged();
	}

	/** Whether the list shows conversations of the type: those named in the URI (all without one). */
	protected boolean shows(Conversation.ConversationType type) {
		Uri uri = getUri();
		return uri == null || uri.getQueryParameter(type.getName()) != null;
	}

	protected boolean gathers(Conversation.ConversationType type) {
		return RongContext.getInstance().getConversationGatherState(type.getName());
	}

	private void refresh() {
		List<Conversation> conversations = RongIM.getInstance().getRongIMClient().getConversationList();
		List<UIConversation> rows = new ArrayList<UIConversation>();
		Map<Conversation.ConversationType, UIConversation> gatheredRows = new HashMap<Conversation.ConversationType, UIConversation>();
		if (conversations != null) {
			for (Conversation conversation : conversations) {
				Conversation.ConversationType type = conversation.getConversationType();
				if (!shows(type)) {
					continue;
				}
				UIConversation gathered = gatheredRows.get(type);
				if (gathered != null) {
					gathered.setUnReadMessageCount(gathered.getUnReadMessageCount() + conversation.getUnreadMessageCount());
					continue;
				}
				UIConversation row = new UIConversation(conversation, RongIM.getInstance().getUserInfo(conversation.getTargetId()));
				if (gathers(type)) {
					gatheredRows.put(type, row);
				}
				rows.add(row);
			}
		}
		showConversations(rows);
	}

	private static class ConversationAdapter extends BaseAdapter {

		List<UIConversation> conversations = new ArrayList<UIConversation>();

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public UIConversation getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProviderContainerView container = convertView != null ? (ProviderContainerView) convertView : new ProviderContainerView(parent.getContext());
			UIConversation conversation = conversations.get(position);
			IContainerItemProvider.ConversationProvider template = RongContext.getInstance().getConversationTemplate(conversation.getConversationType().getName());
			template.bindView(container.inflate(template), position, conversation);
			return container;
		}
	}
}
