package com.weldevia.android.activity.user;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards clicks on button_back to the target's backAction.
 */
class UserBalanceActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final UserBalanceActivity$$ViewBinder this$0;

  final UserBalanceActivity val$target;

  UserBalanceActivity$$ViewBinder$1(final UserBalanceActivity$$ViewBinder binder, final UserBalanceActivity target) {
    this.this$0=binder;
    this.val$target=target;
  }

  public void doClick(View view) {
    this.val$target.backAction();
  }
}
