/*
 * Connects MenuActivity's layout to its fields and click handlers. bind looks up each required
 * view by resource id from the source, casts it to the type of the field it fills, and assigns it.
 * It then attaches click listeners to the four menu layouts, and these call the activity's
 * tab-switching methods. unbind clears only the view fields and leaves the listeners on the
 * layouts. bind must run before the activity reads any bound field.
 */
package com.weldevia.android.activity.commons;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevia.android.R;

/**
 * Generic over subclasses of MenuActivity, so the same binder serves them and writes into the
 * package-visible fields they inherit.
 */
public class MenuActivity$$ViewBinder<T extends MenuActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view goes through findRequiredView and then castView. A missing id or a view of the wrong
   * type stops binding with an error instead of leaving a field null. The quoted string names the
   * field or method, so that error says which binding failed.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_text, "field 'usertext'");
    target.usertext = finder.castView(view, R.id.user_text, "field 'usertext'");
    view = finder.findRequiredView(source, R.id.textview_newmsg, "field 'textview_newmsg'");
    target.textview_newmsg = finder.castView(view, R.id.textview_newmsg, "field 'textview_newmsg'");
    view = finder.findRequiredView(source, R.id.credit_text, "field 'credittext'");
    target.credittext = finder.castView(view, R.id.credit_text, "field 'credittext'");
    view = finder.findRequiredView(source, R.id.loan_text, "field 'loantext'");
    target.loantext = finder.castView(view, R.id.loan_text, "field 'loantext'");
    view = finder.findRequiredView(source, R.id.notification_text, "field 'notifytext'");
    target.notifytext = finder.castView(view, R.id.notification_text, "field 'notifytext'");
    view = finder.findRequiredView(source, R.id.user_button, "field 'userButton'");
    target.userButton = finder.castView(view, R.id.user_button, "field 'userButton'");
    view = finder.findRequiredView(source, R.id.credit_button, "field 'creditButton'");
    target.creditButton = finder.castView(view, R.id.credit_button, "field 'creditButton'");
    view = finder.findRequiredView(source, R.id.notification_button, "field 'notificationButton'");
    target.notificationButton = finder.castView(view, R.id.notification_button, "field 'notificationButton'");
    view = finder.findRequiredView(source, R.id.loan_button, "field 'loanButton'");
    target.loanButton = finder.castView(view, R.id.loan_button, "field 'loanButton'");
    view = finder.findRequiredView(source, R.id.notification_image, "field 'notificationImage'");
    target.notificationImage = finder.castView(view, R.id.notification_image, "field 'notificationImage'");
    view = finder.findRequiredView(source, R.id.neworder_image, "field 'neworderImage'");
    target.neworderImage = finder.castView(view, R.id.neworder_image, "field 'neworderImage'");
    view = finder.findRequiredView(source, R.id.relativelayout_homecontent, "field 'relativelayoutHomecontent'");
    target.relativelayoutHomecontent = finder.castView(view, R.id.relativelayout_homecontent, "field 'relativelayoutHomecontent'");
    // The menu layouts are only looked up to hang listeners on; no field keeps a reference to
    // them.
    view = finder.findRequiredView(source, R.id.menu_layout_1, "method 'toFriLend'");
    // The debouncing listener filters rapid repeated taps, so one burst of taps reaches the tab
    // handler once. The handler then does its own check for a tab that is already current.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.toFriLend();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_layout_2, "method 'toContact'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.toContact();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_layout_3, "method 'toLoan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.toLoan();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_layout_4, "method 'toUser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.toUser();
      }
    });
  }

  /**
   * Clears the twelve view fields so the activity no longer holds them. The four menu layouts
   * still reference their listeners, and those listeners capture target.
   */
  @Override public void unbind(T target) {
    target.usertext = null;
    target.textview_newmsg = null;
    target.credittext = null;
    target.loantext = null;
    target.notifytext = null;
    target.userButton = null;
    target.creditButton = null;
    target.notificationButton = null;
    target.loanButton = null;
    target.notificationImage = null;
    target.neworderImage = null;
    target.relativelayoutHomecontent = null;
  }
}
