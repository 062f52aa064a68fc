/*
 * Wires two views of the fragment's layout to its click handlers. bind looks up each required view
 * in the source and attaches a listener that forwards the clicked view to the target's menu or
 * search method. unbind does nothing, so the listeners stay attached after unbinding.
 */
package com.weldevia.android.fragment.chat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevia.android.R;

public class ChatListFragment$$ViewBinder<T extends ChatListFragment>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    ((View)finder.findRequiredView(source, R.id.relativelayout_chatlist_menu, "method 'onClickMenu'"))
        .setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View view)
          {
            // The debouncing listener ignores repeated clicks in quick succession, so a double tap
            // toggles the menu once.
            target.onClickMenu(view);
          }
        });
    ((View)finder.findRequiredView(source, R.id.relativelayout_chatlist_search, "method 'onClickSearch'"))
        .setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View view)
          {
            target.onClickSearch(view);
          }
        });
  }

  @Override
  public void unbind(T target)
  {
  }
}
