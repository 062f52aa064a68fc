package com.weldevia.android.activity.loan;

import com.weldevia.android.view.ConfirmationDialog;

/**
 * Confirming the dialog requests a verification code, always passing "1".
 */
class OrderDetailActivity$6
  implements ConfirmationDialog.ConfirmListener
{
  final OrderDetailActivity orderDetailActivity;

  OrderDetailActivity$6(OrderDetailActivity paramOrderDetailActivity)
  {
    this.orderDetailActivity = paramOrderDetailActivity;
  }
  
  @Override
  public void onSuccess()
  {
    this.orderDetailActivity.getVerificationCode("1");
  }
}
