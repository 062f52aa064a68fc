package com.weldevia.android.activity.loan;

import android.app.Activity;
import android.content.Intent;

import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.callback.ResultCallback;

/**
 * Prepayment request callback. On success it passes the order, the stored bean, the request type
 * and the amount to PrePayActivity, then closes the detail screen.
 */
class OrderDetailActivity$13
        extends ResultCallback
{
    final OrderDetailActivity orderDetailActivity;
    final Activity activity_week;
    final int orderID;
    final int requestType;
    final String paymoney;

    OrderDetailActivity$13(OrderDetailActivity paramOrderDetailActivity, Activity paramActivity, int paramInt1, int paramInt2, String paramString)
    {
        this.orderDetailActivity = paramOrderDetailActivity;
        this.activity_week = paramActivity;
        this.orderID = paramInt1;
        this.requestType = paramInt2;
        this.paymoney = paramString;
    }
    
    @Override
    public void OnFinish()
    {
        super.OnFinish();
        this.orderDetailActivity.dismisLoadingDialog();
    }
    
    @Override
    public void OnSuccess(Object paramObject)
    {
        super.OnSuccess(paramObject);
        // Passed through unchanged; -1 when the detail screen received no order type.
        int i = this.orderDetailActivity.getIntent().getIntExtra("orderType", -1);
        Intent localIntent = new Intent(this.activity_week, PrePayActivity.class);
        localIntent.putExtra("orderID", this.orderID);
        // The bean is read from the local database by order ID, so it reflects the last cached
        // state of the order.
        localIntent.putExtra("orderDetaiBean", DBUtils.findOrderById(this.orderID));
        localIntent.putExtra("PAYMENTRESULT_ISFROMDETAIL", true);
        localIntent.putExtra("REQUEST_TYPE", this.requestType);
        localIntent.putExtra("orderType", i);
        localIntent.putExtra("MONEY", this.paymoney);
        this.orderDetailActivity.startActivity(localIntent);
        this.orderDetailActivity.finish();
    }
}
