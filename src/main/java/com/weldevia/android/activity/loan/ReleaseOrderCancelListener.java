package com.weldevia.android.activity.loan;

import android.content.DialogInterface;

class ReleaseOrderCancelListener
  implements DialogInterface.OnCancelListener
{
  final OrderDetailActivity orderDetailActivity;

  ReleaseOrderCancelListener(OrderDetailActivity orderDetailActivity)
  {
    this.orderDetailActivity = orderDetailActivity;
  }
  
  // Cancels the pending release-order request when the dialog is dismissed
  @Override
  public void onCancel(DialogInterface dialog)
  {
    // The null and finished checks mean cancelling the dialog before a request starts, or after it
    // completes, does nothing.
    if ((this.orderDetailActivity.requestReleaseOrder != null) && (!this.orderDetailActivity.requestReleaseOrder.isFinished())) {
      this.orderDetailActivity.requestReleaseOrder.cancel(true);
    }
  }
}
