/*
 * Starts PrePayActivity once an order detail request for a loan list item succeeds, passing the
 * order id, request type, order type, money string and the order read from the local database by
 * that id. OnFinish closes the loading dialog if it is still showing.
 */
package com.weldevia.android.adapter;

import android.content.Intent;

import com.weldevia.android.activity.loan.PrePayActivity;
import com.weldevia.android.bean.OrderDetaiBean;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.view.LoadingDialog;

/**
 * 默认的订单详情请求回调函数
 * 
 */
class PrePayCallback extends ResultCallback {
	/**
	 * 父adapter
	 */
	final LoanListAdapter loanAdapter;

	final int orderId;
	final int requestType;
	final int orderType;
	final String money;
	/**
	 * 提示载入框
	 */
	final LoadingDialog loadingDialog;

	/**
	 * 传入父类
	 * 
	 * @param loanAdapter
	 * @param orderId
	 * @param requestType
	 * @param orderType
	 * @param money
	 * @param loadingDialog
	 */
	PrePayCallback(LoanListAdapter loanAdapter, int orderId, int requestType,
			int orderType, String money, LoadingDialog loadingDialog) {
		this.loanAdapter = loanAdapter;
		this.orderId = orderId;
		this.requestType = requestType;
		this.orderType = orderType;
		this.money = money;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void OnFinish() {
		super.OnFinish();
		// The dialog is optional; a null one is skipped.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
		}
	}

	@Override
	public void OnSuccess(Object object) {
		super.OnSuccess(object);

		// Looked up by orderId; the response object passed in is not used here.
		OrderDetaiBean orderDetaiBean = DBUtils.findOrderById(orderId);
		Intent intent = new Intent(loanAdapter.activity, PrePayActivity.class);
		intent.putExtra("orderID", orderId);
		intent.putExtra("REQUEST_TYPE", requestType);
		intent.putExtra("orderType", orderType);
		intent.putExtra("orderDetaiBean", orderDetaiBean);
		// money is passed on as the string it was given.
		intent.putExtra("MONEY", money);
		loanAdapter.activity.startActivity(intent);
	}

}
