/*
 * Posted for allowFlag 2. It sends two local refresh broadcasts and then the finish broadcast for
 * the order detail screen, using the owner's activity.
 */
package com.weldevia.android.utils;

import android.content.Intent;

import com.weldevia.android.utils.preference.CommonsUtil;

class ConfirmOtherRunnable implements Runnable{
	final OrderConfirmHandler owner;
	ConfirmOtherRunnable(OrderConfirmHandler owner) {
		this.owner = owner;
	}
	public void run() {
		Intent intent = new Intent();
		intent.setAction("Intent.BROADCAST_LOAN_REFRESH");
		android.support.v4.content.LocalBroadcastManager.getInstance(owner.activity).sendBroadcast(intent);
		Intent intentloan = new Intent();
		intentloan.setAction("Intent.BROADCAST_LOANLIST_REFRESH");
		android.support.v4.content.LocalBroadcastManager.getInstance(owner.activity).sendBroadcast(intentloan);
		// Sent last, after both refresh broadcasts have been dispatched.
		CommonsUtil.sendBrodcastToFinish(owner.activity, "Intent.ORDERDETAILACTIVITY_FINISH");
	}
}
