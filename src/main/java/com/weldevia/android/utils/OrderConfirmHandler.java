/*
 * Handles the confirm-order response. A non-success status becomes an exception and is reported by
 * onFailure as the server-error tip. On success, allowFlag sets the outcome: 0 hands the raw JSON
 * to the caller, and 1 or 2 show a tip and, two seconds later, run a runnable that refreshes the
 * loan screens and closes the order detail. 3 shows a penalty dialog.
 */
package com.weldevia.android.utils;

import android.app.Activity;
import android.os.Handler;

import com.weldevia.android.R;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.view.ConfirmationDialog;

import java.math.BigDecimal;

import org.apache.http.Header;
import org.json.JSONObject;

class OrderConfirmHandler extends JsonResponseHandler {

	final ApiClient apiClient;
	final ResultCallback callback;
	final Activity activity;

	OrderConfirmHandler(ApiClient apiClient, ResultCallback callback, Activity activity) {
		this.apiClient = apiClient;
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		TipView tip = new TipView(activity);
		tip.show(activity, R.string.message_server_error).show();
	}

	@Override
	public void onFinish() {
		super.onFinish();
		callback.OnFinish();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			if (response == null || response.getString("status") == null || !response.getString("status").equals("success")) {
				throw new Exception(String.valueOf(response.getInt("code")));
			} else {
				ToastUtils.showDebugToast("确认订单ok");
				// Created on the thread running onSuccess, so that thread needs a Looper; the
				// runnables run on it after 2000 ms.
				Handler handler = new Handler();
				// A missing allowFlag makes getInt throw and ends in onFailure; values outside 0
				// to 3 match no case and do nothing.
				switch (response.getInt("allowFlag")) {
				case 1:
					TipView tip = new TipView(activity);
					tip.show(activity, R.string.orderdetail_confirm_failed_cancle).show();
					handler.postDelayed(new ConfirmCancelRunnable(this), 2000);
					break;
				case 2:
					TipView tip2 = new TipView(activity);
					tip2.show(activity, R.string.orderdetail_confirm_failed_otherconfirm).show();
					handler.postDelayed(new ConfirmOtherRunnable(this), 2000);
					break;
				case 3:
					// 处罚
					long time = response.getLong("penaltyTime");
					// penaltyTime is in milliseconds. It is rounded up to whole hours,
					// so 5,400,000 ms (1.5 h) is shown as 2.
					BigDecimal num = new BigDecimal(time).divide(new BigDecimal(1000L * 60 * 60), 0, BigDecimal.ROUND_UP);
					// The rounded hours fill the format argument of the penalty message, and this
					// handler becomes the listener's owner.
					ConfirmationDialog dialog = new ConfirmationDialog(activity, new PunishConfirmListener(this),
							activity.getResources().getString(R.string.dialog_alert), activity.getResources().getString(R.string.orderdetail_confirm_failed_punishment, num.toString()));
					dialog.show();
					break;
				case 0:
					// Only this case calls callback.OnSuccess, and it passes the JSONObject itself
					// rather than a parsed bean.
					callback.OnSuccess(response);
					break;
				}
			}
		} catch (Exception e) {
			onFailure(codeIn(e.getMessage(), 0), null, e.getMessage(), e);
		}
	}

}
