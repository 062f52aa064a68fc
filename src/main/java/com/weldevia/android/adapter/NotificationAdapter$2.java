/*
 * Click handler for a notification entry that calls NotificationAdapter.access$4300 with the
 * entry's order id and status, passing an OrderDetailCallback built around this listener. It
 * ignores repeat taps on the same view id and entries whose order id is 0.
 */
package com.weldevia.android.adapter;

import android.view.View;

import com.weldevia.android.bean.NotificationBean;
import com.weldevia.android.utils.ButtonRepeatUtil;

class NotificationAdapter$2 implements View.OnClickListener {
    final NotificationAdapter adapter;
    final NotificationBean bean;
    
    NotificationAdapter$2(final NotificationAdapter adapter, final NotificationBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }
    
    @Override
    public void onClick(final View view) {
        if (!ButtonRepeatUtil.isRepeatClick(String.valueOf(view.getId())) && this.bean.getOrderId() != 0) {
            NotificationAdapter.access$4300(this.adapter, this.bean.getOrderId(), this.bean.getOrderStatus(), new OrderDetailCallback(this));
        }
    }
}
