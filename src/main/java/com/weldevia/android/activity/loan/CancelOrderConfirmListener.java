/*
 * Handles confirmation of an order cancel. It reads the order ID from the detail screen's intent,
 * sends the cancel request, and hands the result to a nested callback that works through the
 * listener's reference to the screen.
 */
package com.weldevia.android.activity.loan;

import android.app.Activity;

import com.weldevia.android.utils.ApiClient;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.view.ConfirmationDialog;

class CancelOrderConfirmListener
        implements ConfirmationDialog.ConfirmListener
{
    /**
     * Screen whose intent, request field and refresh methods are used; activity is only passed to
     * ApiClient as the request's context.
     */
    final OrderDetailActivity orderDetailActivity;
    final Activity activity;

    CancelOrderConfirmListener(OrderDetailActivity orderDetailActivity, Activity activity)
    {
        this.orderDetailActivity = orderDetailActivity;
        this.activity = activity;
    }
    
    @Override
    public void onSuccess()
    {
        // A missing order ID is sent to the server as the string "-1". The request handle is kept
        // on the activity.
        int orderID = this.orderDetailActivity.getIntent().getIntExtra("orderID", -1);
        this.orderDetailActivity.requestOrderDetail = ApiClient.getInstance().cancelOrder(String.valueOf(orderID), this.activity, new CancelOrderResultCallback(this));
    }

    /**
     * Static, so it reaches the screen only through confirmListener rather than holding an outer
     * instance.
     */
    static class CancelOrderResultCallback
            extends ResultCallback
    {
        final CancelOrderConfirmListener confirmListener;

        CancelOrderResultCallback(CancelOrderConfirmListener confirmListener)
        {
            this.confirmListener = confirmListener;
        }
        
        /**
         * After a successful cancel, both the detail screen and the loan list are told to refresh
         * before this screen closes.
         */
        @Override
        public void OnSuccess(Object response)
        {
            super.OnSuccess(response);
            this.confirmListener.orderDetailActivity.sendBrodcastToRrefresh();
            this.confirmListener.orderDetailActivity.sendBrodcastToRrefreshLoanlist();
            this.confirmListener.orderDetailActivity.finish();
        }
    }
}
