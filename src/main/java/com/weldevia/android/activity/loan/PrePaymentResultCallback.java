package com.weldevia.android.activity.loan;

import android.app.Activity;
import android.content.Intent;

import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.callback.ResultCallback;

/**
 * Prepayment request callback. On success it passes the order, the stored bean, the request type
 * and the amount to PrePayActivity, then closes the detail screen.
 */
class PrePaymentResultCallback
        extends ResultCallback
{
    final OrderDetailActivity orderDetailActivity;
    final Activity activity;
    final int orderID;
    final int requestType;
    final String paymoney;

    PrePaymentResultCallback(OrderDetailActivity orderDetailActivity, Activity activity, int orderID, int requestType, String paymoney)
    {
        this.orderDetailActivity = orderDetailActivity;
        this.activity = activity;
        this.orderID = orderID;
        this.requestType = requestType;
        this.paymoney = paymoney;
    }
    
    @Override
    public void OnFinish()
    {
        super.OnFinish();
        this.orderDetailActivity.dismisLoadingDialog();
    }
    
    @Override
    public void OnSuccess(Object response)
    {
        super.OnSuccess(response);
        // Passed through unchanged; -1 when the detail screen received no order type.
        int orderType = this.orderDetailActivity.getIntent().getIntExtra("orderType", -1);
        Intent intent = new Intent(this.activity, PrePayActivity.class);
        intent.putExtra("orderID", this.orderID);
        // The bean is read from the local database by order ID, so it reflects the last cached
        // state of the order.
        intent.putExtra("orderDetaiBean", DBUtils.findOrderById(this.orderID));
        intent.putExtra("PAYMENTRESULT_ISFROMDETAIL", true);
        intent.putExtra("REQUEST_TYPE", this.requestType);
        intent.putExtra("orderType", orderType);
        intent.putExtra("MONEY", this.paymoney);
        this.orderDetailActivity.startActivity(intent);
        this.orderDetailActivity.finish();
    }
}
