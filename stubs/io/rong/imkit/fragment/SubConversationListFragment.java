/*
 * Stand-in for the IM SDK (io.rong.imkit.fragment), which no registry serves: the conversations of
 * one gathered type, each on its own row; the type comes from the "type" query parameter of the
 * hosting activity's data URI.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;

import io.rong.imlib.model.Conversation;

public class SubConversationListFragment extends ConversationListFragment {

	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getActivity().getIntent().getData();
		type = data == null ? null : data.getQueryParameter("type");
	}

	@Override
	protected boolean shows(Conversation.ConversationType conversationType) {
		return type == null || conversationType.getName().equals(type);
	}

	@Override
	protected boolean gathers(Conversation.ConversationType conversationType) {
		return false;
	}
}
