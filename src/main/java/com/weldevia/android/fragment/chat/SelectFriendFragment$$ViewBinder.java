/*
 * Wires SelectFriendFragment's views from a view hierarchy: bind finds three required views by id,
 * casts them into the fragment's fields and attaches a click listener that calls synccontact.
 * unbind nulls only those three fields and leaves the click listener on its view.
 */
package com.weldevia.android.fragment.chat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevia.android.R;

public class SelectFriendFragment$$ViewBinder<T extends SelectFriendFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string passed with each lookup names the field or method in the error raised
    // when the id is not found.
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.list_index_slideBar, "field 'indexSlideBar'");
    target.indexSlideBar = finder.castView(view, R.id.list_index_slideBar, "field 'indexSlideBar'");
    view = finder.findRequiredView(source, R.id.linearLayout_search_emptyview, "field 'emptyview'");
    target.emptyview = finder.castView(view, R.id.linearLayout_search_emptyview, "field 'emptyview'");
    view = finder.findRequiredView(source, R.id.textview_search_synccontact, "method 'synccontact'");
    // DebouncingOnClickListener drops a click that arrives too soon after the previous one, so a
    // quick double tap calls synccontact once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.synccontact();
      }
    });
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.indexSlideBar = null;
    target.emptyview = null;
  }
}
