package com.weldevia.android.activity.loan;

class OrderDetailActivity$4$1
  implements Runnable
{
  final OrderDetailActivity$4 responseHandler;

  OrderDetailActivity$4$1(OrderDetailActivity$4 paramOrderDetailActivity$4)
  {
    this.responseHandler = paramOrderDetailActivity$4;
  }
  
  @Override
  public void run()
  {
    // Finishes the screen once the delayed no-data tip has been shown.
    this.responseHandler.activity_week.finish();
  }
}
