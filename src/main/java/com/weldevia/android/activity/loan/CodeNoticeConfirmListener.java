/*
 * Forwards the dialog's confirmation to OrderDetailActivity.getVerificationCode; it keeps no state
 * beyond the screen reference.
 */
package com.weldevia.android.activity.loan;

import com.weldevia.android.view.ConfirmationDialog;

/**
 * Confirming the dialog requests a verification code, always passing "1".
 */
class CodeNoticeConfirmListener
  implements ConfirmationDialog.ConfirmListener
{
  final OrderDetailActivity orderDetailActivity;

  CodeNoticeConfirmListener(OrderDetailActivity orderDetailActivity)
  {
    this.orderDetailActivity = orderDetailActivity;
  }
  
  @Override
  public void onSuccess()
  {
    this.orderDetailActivity.getVerificationCode("1");
  }
}
