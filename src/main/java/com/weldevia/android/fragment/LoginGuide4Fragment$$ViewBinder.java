/*
 * Wires LoginGuide4Fragment's views by id: bind stores the version TextView in its field and
 * attaches click listeners that call registerOnclick and loginOnclick, while unbind clears only
 * the field.
 */
package com.weldevia.android.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevia.android.R;

public class LoginGuide4Fragment$$ViewBinder<T extends LoginGuide4Fragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // field in the error.
    view = finder.findRequiredView(source, R.id.textview_version, "field 'textView_version'");
    target.textView_version = finder.castView(view, R.id.textview_version, "field 'textView_version'");
    view = finder.findRequiredView(source, R.id.textview_register, "method 'registerOnclick'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.registerOnclick();
      }
    });
    view = finder.findRequiredView(source, R.id.textview_login, "method 'loginOnclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.loginOnclick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The click listeners stay on their views; only the field reference is released.
    target.textView_version = null;
  }
}
