/*
 * ButterKnife binder for SearchAdapter.ViewHolder. bind finds textview_item_search_name in the
 * source and casts it into the holder's name field, using the field description in the error
 * raised when the view is absent. unbind clears the field.
 */
package com.weldevia.android.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.weldevia.android.R;

public class SearchAdapter$ViewHolder$$ViewBinder<T extends SearchAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_item_search_name, "field 'name'");
    target.name = finder.castView(view, R.id.textview_item_search_name, "field 'name'");
  }

  @Override public void unbind(T target) {
    target.name = null;
  }
}
