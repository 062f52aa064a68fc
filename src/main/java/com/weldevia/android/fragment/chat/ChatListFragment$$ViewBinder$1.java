package com.weldevia.android.fragment.chat;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards debounced clicks on the chat list menu view to onClickMenu of the bound fragment.
 */
class ChatListFragment$$ViewBinder$1 extends DebouncingOnClickListener {
  final ChatListFragment$$ViewBinder this$0;

  final ChatListFragment val$target;

  ChatListFragment$$ViewBinder$1(ChatListFragment$$ViewBinder binder, ChatListFragment fragment)
  {
    super();
    this.this$0 = binder;
    this.val$target = fragment;
  }

  @Override
  public void doClick(View view)
  {
    this.val$target.onClickMenu(view);
  }
}
