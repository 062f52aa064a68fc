/*
 * Handles the order detail response for NotificationAdapter.loadOrderDetail: a success status
 * writes the order to the local database and then calls the given callback, while any other
 * outcome shows a tip on the adapter's activity. onFinish shows the loading layout and hides the
 * progress bar that loadOrderDetail had swapped.
 */
package com.weldevia.android.adapter;

import android.view.View;

import com.weldevia.android.R;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.callback.ResultCallback;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 打开订单
 */
class OrderDetailResponseHandler extends JsonResponseHandler {
	/**
	 * 上级adapter
	 */
	final NotificationAdapter adapter;

	/**
	 * 传入回调函数
	 */
	final ResultCallback callback;

	/**
	 * 初始化
	 * 
	 * @param notificationAdapter
	 * @param callback
	 */
	OrderDetailResponseHandler(NotificationAdapter notificationAdapter, ResultCallback callback) {
		this.adapter = notificationAdapter;
		this.callback = callback;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// Status 1002 shows the no data tip; every other status shows the server error tip.
		switch (statusCode) {
		case 1002:

			new TipView(adapter.activity).make(adapter.activity, R.string.orderdetail_nodata).show();

			break;
		default:
			// 其他网络连接问题
			new TipView(adapter.activity).make(adapter.activity, R.string.message_server_error).show();
			break;
		}
	}
	/**
	 * 完成后恢复提示
	 */
	@Override
	public void onFinish() {
		super.onFinish();
			adapter.loadingLayout.setVisibility(View.VISIBLE);
			adapter.progressBar.setVisibility(View.INVISIBLE);
	}
	/**
	 * 请求
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			if (response != null && response.getString("status") != null
					&& response.getString("status").equals("success")) {
				// 更新订单信息
				DBUtils.updateOrderById(response);
				callback.OnSuccess(response);

			} else {
				// A null response also reaches this line, and the call on it throws into the catch
				// below.
				switch (response.getInt("code")) {
				case 1002:
					new TipView(adapter.activity).make(adapter.activity, R.string.orderdetail_nodata).show();

					break;
				default:
					new TipView(adapter.activity).make(adapter.activity, R.string.message_server_error).show();
					break;
				}
			}
		} catch (Exception e) {
			// Any error here, such as a missing status or code field, is reported as status 500
			// and so gets the server error tip.
			onFailure(500, null, e.getMessage(), e);
		}

	}
}
