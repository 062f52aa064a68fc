/*
 * Runs when the user confirms ignoring an order. It sends the ignore request for the intent's
 * order ID through ApiClient, with an inline callback that works on the detail screen.
 */
package com.weldevia.android.activity.loan;

import android.app.Activity;

import com.weldevia.android.utils.ApiClient;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.view.ConfirmationDialog;

/**
 * 确认对话框回调
 */
class IgnoreOrderConfirmListener implements ConfirmationDialog.ConfirmListener {
    final OrderDetailActivity orderDetailActivity;
    /**
     * Passed to ApiClient as the request's context; all screen changes go through
     * orderDetailActivity.
     */
    final Activity activity;


    IgnoreOrderConfirmListener(OrderDetailActivity orderDetailActivity, Activity activity) {
        this.orderDetailActivity = orderDetailActivity;
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // The dialog is dismissed first, so it closes even when the intent has no order ID and no
        // request is sent.
        if(this.orderDetailActivity.confirmationDialog != null
                && this.orderDetailActivity.confirmationDialog.isShowing()) {
            this.orderDetailActivity.confirmationDialog.dismiss();
        }

        // getIntExtra returns -1 when "orderID" is missing, so without a real ID the ignore
        // request is skipped.
        if(this.orderDetailActivity.getIntent().getIntExtra("orderID", -1) != -1) {
            // The loading dialog shown here is hidden in OnFinish, after either outcome.
            this.orderDetailActivity.loadingProgressDialog.show();
            // The handle replaces whatever request was stored in requestOrderDetail, the same
            // field the cancel listener writes.
            this.orderDetailActivity.requestOrderDetail = ApiClient.getInstance()
                    .ignoreOrder(
                            String.valueOf(this.orderDetailActivity.getIntent().getIntExtra("orderID",
                                    - 1)), this.activity, new ResultCallback() {
                                @Override
                                public void OnFinish() {
                                    super.OnFinish();
                                    // The inline callback reaches the screen through the
                                    // listener's field, so it does not depend on which object was
                                    // passed as the context.
                                    orderDetailActivity.dismisLoadingDialog();
                                }

                                @Override
                                public void OnSuccess(Object response) {
                                    super.OnSuccess(response);
                                    // The detail view and the loan list are both told to refresh
                                    // before this screen closes.
                                    orderDetailActivity.sendBrodcastToRrefresh();
                                    orderDetailActivity.sendBrodcastToRrefreshLoanlist();
                                    orderDetailActivity.finish();
                                }

                    });
        }
    }
}
