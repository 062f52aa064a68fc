/*
 * Wires AddFriend2Activity to its layout when bound. Three required views are looked up by id and
 * cast into the activity's fields. The add and back views get debounced click listeners that call
 * addFriend and back. unbind clears only the three fields.
 */
package com.weldevia.android.activity.chat;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevia.android.R;

// Generated code from Butter Knife. Do not modify!
public class AddFriend2Activity$$ViewBinder<T extends com.weldevia.android.activity.chat.AddFriend2Activity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is not in the layout, so every
    // id bound here must exist in the inflated view tree.
    view = finder.findRequiredView(source, R.id.imageview_addfriend_cover, "field 'imageview_cover'");
    target.imageview_cover = finder.castView(view, R.id.imageview_addfriend_cover, "field 'imageview_cover'");
    view = finder.findRequiredView(source, R.id.textview_addfriend_shuxincode, "field 'shuxincode'");
    target.shuxincode = finder.castView(view, R.id.textview_addfriend_shuxincode, "field 'shuxincode'");
    view = finder.findRequiredView(source, R.id.textview_title, "field 'textview_title'");
    target.textview_title = finder.castView(view, R.id.textview_title, "field 'textview_title'");
    view = finder.findRequiredView(source, R.id.textview_addfriend_add, "method 'addFriend'");
    // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap reaches
    // addFriend only once instead of opening two dialogs.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.addFriend();
        }
      });
    view = finder.findRequiredView(source, R.id.button_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
  }

  /**
   * Only the bound fields are nulled; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.imageview_cover = null;
    target.shuxincode = null;
    target.textview_title = null;
  }
}
