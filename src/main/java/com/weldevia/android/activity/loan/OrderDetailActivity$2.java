package com.weldevia.android.activity.loan;

import android.content.DialogInterface;

class OrderDetailActivity$2
  implements DialogInterface.OnCancelListener
{
  final OrderDetailActivity orderDetailActivity;

  OrderDetailActivity$2(OrderDetailActivity paramOrderDetailActivity)
  {
    this.orderDetailActivity = paramOrderDetailActivity;
  }
  
  // Cancels the pending release-order request when the dialog is dismissed
  @Override
  public void onCancel(DialogInterface paramDialogInterface)
  {
    // The null and finished checks mean cancelling the dialog before a request starts, or after it
    // completes, does nothing.
    if ((this.orderDetailActivity.requestReleaseOrder != null) && (!this.orderDetailActivity.requestReleaseOrder.isFinished())) {
      this.orderDetailActivity.requestReleaseOrder.cancel(true);
    }
  }
}
