/*
 * Wires ChatActivity to its layout when bound. The title, the shield icon and the shield container
 * are looked up and cast into fields. Debounced click listeners are added: the shield container
 * calls shield with the clicked view, and back calls back. unbind clears the three fields but
 * leaves the listeners.
 */
package com.weldevia.android.activity.chat;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevia.android.R;

// Generated code from Butter Knife. Do not modify!
public class ChatActivity$$ViewBinder<T extends com.weldevia.android.activity.chat.ChatActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'textview_title'");
    target.textview_title = finder.castView(view, R.id.textview_title, "field 'textview_title'");
    view = finder.findRequiredView(source, R.id.imageview_backlayout_right, "field 'imageView_shield'");
    target.imageView_shield = finder.castView(view, R.id.imageview_backlayout_right, "field 'imageView_shield'");
    // One lookup serves both as the field and as the click target, so the description names both
    // for the error raised if the id is missing.
    view = finder.findRequiredView(source, R.id.relativelayout_chat_shield, "field 'relativelayout_shield' and method 'shield'");
    target.relativelayout_shield = finder.castView(view, R.id.relativelayout_chat_shield, "field 'relativelayout_shield'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // p0 is the tapped container, which shield passes on as the anchor of the report popup.
          target.shield(p0);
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
   * Listeners are not removed, only the field references.
   */
  @Override public void unbind(T target) {
    target.textview_title = null;
    target.imageView_shield = null;
    target.relativelayout_shield = null;
  }
}
