package com.weldevia.android.activity.loan;

import com.weldevia.android.utils.callback.ResultCallback;

/**
 * This callback only passes the response to the base handler and adds no behaviour on success.
 */
class PassThroughResultCallback extends ResultCallback {
    final OrderDetailActivity orderDetailActivity;


    PassThroughResultCallback(OrderDetailActivity orderDetailActivity) {
        this.orderDetailActivity = orderDetailActivity;
    }

    @Override
    public void OnSuccess(Object response) {
        super.OnSuccess(response);
    }
}
