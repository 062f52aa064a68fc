/*
 * Binds the fragment's four view fields to views found by id in the given source and sends clicks
 * on the sync text view to loadcontact through a debouncing listener, while unbind clears the same
 * four fields so the fragment stops holding the views.
 */
package com.weldevia.android.fragment.chat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevia.android.R;

public class SelectAnonymousFragment$$ViewBinder<T extends SelectAnonymousFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.listView = finder.castView((View) finder.findRequiredView(source, R.id.list_view, "field 'listView'"), R.id.list_view, "field 'listView'");
    target.indexSlideBar = finder.castView((View) finder.findRequiredView(source, R.id.list_index_slideBar, "field 'indexSlideBar'"), R.id.list_index_slideBar, "field 'indexSlideBar'");
    target.emptyview = finder.castView((View) finder.findRequiredView(source, R.id.linearLayout_search_emptyview, "field 'emptyview'"), R.id.linearLayout_search_emptyview, "field 'emptyview'");
    View view;
    // The sync text view is looked up once and used both as a field and as the click target, so
    // the description names both uses in any missing-view error.
    view = finder.findRequiredView(source, R.id.textview_search_synccontact, "field 'textview_search' and method 'loadcontact'");
    target.textview_search = finder.castView(view, R.id.textview_search_synccontact, "field 'textview_search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.loadcontact();
      }
    });
  }

  /**
   * Clears exactly the fields bind set; the click listener stays attached to the view itself.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.indexSlideBar = null;
    target.emptyview = null;
    target.textview_search = null;
  }
}
