/*
 * Forwards a confirmed order dialog to OrderDetailActivity.comfirmOrder.
 */
package com.weldevia.android.activity.loan;

import android.app.Activity;

import com.weldevia.android.view.ConfirmationDialog;

/**
 * Confirm-dialog listener that captures the activity, list type and order ID when it is created,
 * so confirming later uses those values rather than current screen state.
 */
class ConfirmOrderDialogListener
        implements ConfirmationDialog.ConfirmListener
{
    final OrderDetailActivity orderDetailActivity;
    final Activity activity;
    final int listType;
    final int orderID;

    ConfirmOrderDialogListener(OrderDetailActivity orderDetailActivity, Activity activity, int listType, int orderID)
    {
        this.orderDetailActivity = orderDetailActivity;
        this.activity = activity;
        this.listType = listType;
        this.orderID = orderID;
    }
    
    @Override
    public void onSuccess()
    {
        // All three arguments are the constructor's values and nothing is read from the intent
        // here, unlike the cancel and ignore listeners, which read orderID when confirmed.
        this.orderDetailActivity.comfirmOrder(this.activity, this.listType, this.orderID);
    }
}
