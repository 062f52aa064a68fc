package com.weldevia.android.adapter;

import com.weldevia.android.utils.callback.ResultCallback;

/**
 * Once the order detail request from a maturity notification click succeeds, opens the order
 * screen for that bean through NotificationAdapter.openOrderDetail with order type 8; the list
 * itself is not changed.
 */
class RemoveItemCallback extends ResultCallback {
	final NotificationAdapter.MaturityClickListener listener;

	RemoveItemCallback(NotificationAdapter.MaturityClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void OnSuccess(Object object) {
		super.OnSuccess(object);
		listener.adapter.openOrderDetail(listener.bean, 8);
	}
}
