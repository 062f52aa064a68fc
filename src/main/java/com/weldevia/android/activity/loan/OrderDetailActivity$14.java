package com.weldevia.android.activity.loan;

import android.app.Activity;

import com.weldevia.android.utils.ApiClient;
import com.weldevia.android.view.ConfirmationDialog;

class OrderDetailActivity$14
        implements ConfirmationDialog.ConfirmListener
{
    final OrderDetailActivity orderDetailActivity;
    final Activity activity_week;

    OrderDetailActivity$14(OrderDetailActivity paramOrderDetailActivity, Activity paramActivity)
    {
        this.orderDetailActivity = paramOrderDetailActivity;
        this.activity_week = paramActivity;
    }
    
    @Override
    public void onSuccess()
    {
        // A missing order ID is sent to the server as the string "-1". The request handle is kept
        // on the activity.
        int i = this.orderDetailActivity.getIntent().getIntExtra("orderID", -1);
        this.orderDetailActivity.requestOrderDetail = ApiClient.getInstance().cancelOrder(String.valueOf(i), this.activity_week, new OrderDetailActivity$14$1(this));
    }
}
