/*
 * Binds UserQRCodeActivity's title text and cover image by resource ID, and sends back-button
 * clicks through a debouncing listener to its back method. unbind nulls only those two fields. The
 * QR image view is not bound here; the activity looks it up itself after bind.
 */
package com.weldevia.android.activity.chat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevia.android.R;

public class UserQRCodeActivity$$ViewBinder<T extends UserQRCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_title, "field 'textView_tilte'");
    target.textView_tilte = finder.castView(view, R.id.textview_title, "field 'textView_tilte'");
    view = finder.findRequiredView(source, R.id.imageview_usercode_usercover, "field 'usercover'");
    target.usercover = finder.castView(view, R.id.imageview_usercode_usercover, "field 'usercover'");
    view = finder.findRequiredView(source, R.id.button_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.textView_tilte = null;
    target.usercover = null;
  }
}
