package com.weldevia.android.activity.loan;

import android.app.Activity;

class OrderDetailActivity$4$3
  implements Runnable
{
  final OrderDetailActivity$4 responseHandler;
  final Activity activity_week;

  OrderDetailActivity$4$3(OrderDetailActivity$4 paramOrderDetailActivity$4, Activity paramActivity)
  {
    this.responseHandler = paramOrderDetailActivity$4;
    this.activity_week = paramActivity;
  }
  
  @Override
  public void run()
  {
    // Delayed finish for the failure path; the activity passed in is the detail screen itself.
    this.activity_week.finish();
  }
}
