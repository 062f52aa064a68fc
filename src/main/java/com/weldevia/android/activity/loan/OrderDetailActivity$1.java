/*
 * Closes the owning order detail activity whenever this receiver gets any broadcast it is
 * registered for, without reading the intent's contents.
 */
package com.weldevia.android.activity.loan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrderDetailActivity$1
        extends BroadcastReceiver
{
    final OrderDetailActivity orderDetailActivity;

    OrderDetailActivity$1(OrderDetailActivity paramOrderDetailActivity)
    {
        this.orderDetailActivity = paramOrderDetailActivity;
    }
    
    @Override
    public void onReceive(Context paramContext, Intent paramIntent)
    {
        this.orderDetailActivity.finish();
    }
}
