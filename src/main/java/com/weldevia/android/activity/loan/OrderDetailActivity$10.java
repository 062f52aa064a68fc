package com.weldevia.android.activity.loan;

import android.app.Activity;

import com.weldevia.android.view.ConfirmationDialog;

/**
 * Confirm-dialog listener that captures the activity, list type and order ID when it is created,
 * so confirming later uses those values rather than current screen state.
 */
class OrderDetailActivity$10
        implements ConfirmationDialog.ConfirmListener
{
    final OrderDetailActivity orderDetailActivity;
    final Activity activity_week;
    final int listType;
    final int orderID;

    OrderDetailActivity$10(OrderDetailActivity paramOrderDetailActivity, Activity paramActivity, int paramInt1, int paramInt2)
    {
        this.orderDetailActivity = paramOrderDetailActivity;
        this.activity_week = paramActivity;
        this.listType = paramInt1;
        this.orderID = paramInt2;
    }
    
    @Override
    public void onSuccess()
    {
        this.orderDetailActivity.comfirmOrder(this.activity_week, this.listType, this.orderID);
    }
}
