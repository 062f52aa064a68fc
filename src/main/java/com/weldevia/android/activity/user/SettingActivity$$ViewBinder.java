/*
 * Binds SettingActivity's title field and sends debounced back-button clicks to backAction; unbind
 * clears the title field only.
 */
package com.weldevia.android.activity.user;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevia.android.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the given description if the id is not in the layout.
    target.title = finder.castView((View) finder.findRequiredView(source, R.id.textview_title, "field 'title'"), R.id.textview_title, "field 'title'");
    ((View) finder.findRequiredView(source, R.id.button_back, "method 'backAction'")).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.backAction();
      }
    });
  }

  @Override public void unbind(T target) {
    target.title = null;
  }
}
