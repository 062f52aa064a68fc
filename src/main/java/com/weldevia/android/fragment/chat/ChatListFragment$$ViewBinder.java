package com.weldevia.android.fragment.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.weldevia.android.R;

public class ChatListFragment$$ViewBinder<T extends ChatListFragment>
  implements ButterKnife.ViewBinder<T>
{
  /**
   * findRequiredView throws if either id is missing from source, so both views must exist in the
   * bound layout.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    ((View)finder.findRequiredView(source, R.id.relativelayout_chatlist_menu, "method 'onClickMenu'"))
        .setOnClickListener(new ChatListFragment$$ViewBinder$1(this, target));
    ((View)finder.findRequiredView(source, R.id.relativelayout_chatlist_search, "method 'onClickSearch'"))
        .setOnClickListener(new ChatListFragment$$ViewBinder$2(this, target));
  }

  /**
   * Left empty because no view fields are stored.
   */
  @Override
  public void unbind(T target)
  {
  }
}
