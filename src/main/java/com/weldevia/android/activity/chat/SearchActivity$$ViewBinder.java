/*
 * Binds SearchActivity's list, search box, empty view, info text and sync link by resource ID, and
 * routes clicks on the sync link and back button to the activity's synccontact and back methods.
 * bind must run before the activity touches any of these fields, and unbind clears them again.
 * findRequiredView throws if an ID is missing from the inflated layout, so the layout and the
 * activity's fields must stay in step.
 */
package com.weldevia.android.activity.chat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevia.android.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview_search, "field 'mListview'");
    target.mListview = finder.castView(view, R.id.listview_search, "field 'mListview'");
    view = finder.findRequiredView(source, R.id.edittext_search, "field 'editText_search'");
    target.editText_search = finder.castView(view, R.id.edittext_search, "field 'editText_search'");
    view = finder.findRequiredView(source, R.id.linearLayout_search_emptyview, "field 'search_emptyview'");
    target.search_emptyview = finder.castView(view, R.id.linearLayout_search_emptyview, "field 'search_emptyview'");
    view = finder.findRequiredView(source, R.id.textview_search_info, "field 'search_info'");
    target.search_info = finder.castView(view, R.id.textview_search_info, "field 'search_info'");
    // One lookup serves both the field and the click handler, which is why its description names
    // both.
    view = finder.findRequiredView(source, R.id.textview_search_synccontact, "field 'search_synccontact' and method 'synccontact'");
    target.search_synccontact = finder.castView(view, R.id.textview_search_synccontact, "field 'search_synccontact'");
    // The debouncing listener drops extra taps that arrive in quick succession, so a double tap
    // calls synccontact once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.synccontact();
      }
    });
    // The back button is only given a click handler and is never stored, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.button_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.back();
      }
    });
  }

  /**
   * Only the fields set in bind are nulled; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mListview = null;
    target.editText_search = null;
    target.search_emptyview = null;
    target.search_info = null;
    target.search_synccontact = null;
  }
}
