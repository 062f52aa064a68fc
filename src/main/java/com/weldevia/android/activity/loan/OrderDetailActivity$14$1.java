package com.weldevia.android.activity.loan;

import com.weldevia.android.utils.callback.ResultCallback;

class OrderDetailActivity$14$1
        extends ResultCallback
{
    final OrderDetailActivity$14 confirmListener;

    OrderDetailActivity$14$1(OrderDetailActivity$14 paramOrderDetailActivity$14)
    {
        this.confirmListener = paramOrderDetailActivity$14;
    }
    
    /**
     * After a successful cancel, both the detail screen and the loan list are told to refresh
     * before this screen closes.
     */
    @Override
    public void OnSuccess(Object paramObject)
    {
        super.OnSuccess(paramObject);
        this.confirmListener.orderDetailActivity.sendBrodcastToRrefresh();
        this.confirmListener.orderDetailActivity.sendBrodcastToRrefreshLoanlist();
        this.confirmListener.orderDetailActivity.finish();
    }
}
