package com.weldevia.android.fragment.chat;

import android.content.Context;
import android.widget.BaseAdapter;

import com.weldevia.android.adapter.WeldeviaConversationListAdapter;

import java.util.List;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;

/**
 * 会话列表：融云会话列表，行由 WeldeviaConversationListAdapter 绘制
 */
public class WeldeviaConversationListFragment extends ConversationListFragment {

    private WeldeviaConversationListAdapter adapter;

    @Override
    protected BaseAdapter createAdapter(Context context) {
        adapter = new WeldeviaConversationListAdapter(context);
        return adapter;
    }

    @Override
    protected void showConversations(List<UIConversation> conversations) {
        // BaseListAdapter's mutators don't notify the list, so notify after refilling.
        adapter.clear();
        adapter.addAll(conversations);
        adapter.notifyDataSetChanged();
    }
}
