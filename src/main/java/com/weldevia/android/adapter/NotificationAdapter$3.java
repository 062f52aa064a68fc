/*
 * Click handler that calls NotificationAdapter.access$4300 with the entry's order id and status
 * and a RemoveItemCallback wrapping this listener. Only repeat taps are filtered: unlike the
 * order-detail handler, an order id of 0 is still passed on.
 */
package com.weldevia.android.adapter;

import android.view.View;

import com.weldevia.android.bean.NotificationBean;
import com.weldevia.android.utils.ButtonRepeatUtil;

class NotificationAdapter$3 implements View.OnClickListener {
    final NotificationAdapter adapter;
    final NotificationBean bean;
    
    NotificationAdapter$3(final NotificationAdapter adapter, final NotificationBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }
    
    @Override
    public void onClick(final View view) {
        if (!ButtonRepeatUtil.isRepeatClick(String.valueOf(view.getId()))) {
            NotificationAdapter.access$4300(this.adapter, this.bean.getOrderId(), this.bean.getOrderStatus(), new RemoveItemCallback(this));
        }
    }
}
