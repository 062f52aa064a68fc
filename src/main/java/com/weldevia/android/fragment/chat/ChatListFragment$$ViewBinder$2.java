package com.weldevia.android.fragment.chat;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards debounced clicks on the search view to onClickSearch, so rapid taps start
 * SearchActivity once.
 */
class ChatListFragment$$ViewBinder$2 extends DebouncingOnClickListener {
  final ChatListFragment$$ViewBinder this$0;

  final ChatListFragment val$target;

  ChatListFragment$$ViewBinder$2(ChatListFragment$$ViewBinder binder, ChatListFragment fragment)
  {
    super();
    this.this$0 = binder;
    this.val$target = fragment;
  }

  @Override
  public void doClick(View view)
  {
    this.val$target.onClickSearch(view);
  }
}
