/*
 * Binds WeldeviaSubConversationListActivtiy's title text view and sends back-button clicks through
 * a debouncing listener to its back method. unbind nulls only the title field, since the back
 * button is never stored.
 */
package com.weldevia.android.activity.chat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevia.android.R;

public class WeldeviaSubConversationListActivtiy$$ViewBinder<T extends WeldeviaSubConversationListActivtiy> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.textview_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.button_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
  }
}
