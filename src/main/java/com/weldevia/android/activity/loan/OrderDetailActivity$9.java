package com.weldevia.android.activity.loan;

import com.weldevia.android.utils.callback.ResultCallback;

/**
 * This callback only passes the response to the base handler and adds no behaviour on success.
 */
class OrderDetailActivity$9 extends ResultCallback {
    final OrderDetailActivity orderDetailActivity;


    OrderDetailActivity$9(OrderDetailActivity orderDetailActivity) {
        this.orderDetailActivity = orderDetailActivity;
    }

    @Override
    public void OnSuccess(Object response) {
        super.OnSuccess(response);
    }
}
