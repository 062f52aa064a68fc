/*
 * Connects the activity's fields and click handlers to its layout: bind looks up each required
 * view by id, casts it into the matching target field, and attaches debounced click listeners that
 * call search(View) and backAction(). unbind nulls the three view fields, so bind must run before
 * those fields are read.
 */
package com.weldevia.android.activity.chat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevia.android.R;

public class AddFriend1Activity$$ViewBinder<T extends AddFriend1Activity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.editText_search = finder.castView((View) finder.findRequiredView(source, R.id.edittext_addfriend_search, "field 'editText_search'"), R.id.edittext_addfriend_search, "field 'editText_search'");
    target.textview_title = finder.castView((View) finder.findRequiredView(source, R.id.textview_title, "field 'textview_title'"), R.id.textview_title, "field 'textview_title'");
    View view;
    // This one lookup both fills textview_search and receives the listener; the description string
    // names the field and the method so a lookup failure reports both.
    view = (View) finder.findRequiredView(source, R.id.textview_addfriend_searche, "field 'textview_search' and method 'search'");
    target.textview_search = finder.castView(view, R.id.textview_addfriend_searche, "field 'textview_search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.search(p0);
      }
    });
    // The back button is looked up only for its listener and never stored, so unbind has nothing
    // of it to clear.
    view = (View) finder.findRequiredView(source, R.id.button_back, "method 'backAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.backAction();
      }
    });
  }

  @Override public void unbind(T target) {
    target.editText_search = null;
    target.textview_title = null;
    target.textview_search = null;
  }
}
