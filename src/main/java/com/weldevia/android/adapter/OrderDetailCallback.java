/*
 * Once the order detail request from a draw cash notification succeeds, opens OrderDetailActivity
 * with order type 3 for that listener's bean, reaching the activity through the listener's
 * adapter.
 */
package com.weldevia.android.adapter;

import android.content.Intent;

import com.weldevia.android.activity.loan.OrderDetailActivity;
import com.weldevia.android.utils.callback.ResultCallback;

/**
 * 打开订单详情的回调函数
 */
class OrderDetailCallback extends ResultCallback {
	final NotificationAdapter.DrawCashClickListener listener;

	OrderDetailCallback(NotificationAdapter.DrawCashClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void OnSuccess(Object object) {
		super.OnSuccess(object);
		Intent intent = new Intent(listener.adapter.activity, OrderDetailActivity.class);
		intent.putExtra("orderType", 3);
		intent.putExtra("orderID", listener.bean.getOrderId());
		intent.putExtra("orderStatus", listener.bean.getOrderStatus());
		listener.adapter.activity.startActivity(intent);
	}
}
