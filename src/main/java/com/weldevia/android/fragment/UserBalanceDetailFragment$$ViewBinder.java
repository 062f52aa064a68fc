/*
 * Connects the list view with id xlistview_banlancelist to the fragment's xlistView field on bind,
 * failing when that view is absent, and clears the field again on unbind.
 */
package com.weldevia.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.weldevia.android.R;
import com.weldevia.android.view.XListView;

public class UserBalanceDetailFragment$$ViewBinder<T extends UserBalanceDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xlistview_banlancelist, "field 'xlistView'");
    target.xlistView = finder.castView(view, R.id.xlistview_banlancelist, "field 'xlistView'");
  }

  @Override 
  public void unbind(T target) {
    target.xlistView = null;
  }
}
