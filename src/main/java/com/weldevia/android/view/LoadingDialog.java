/*
 * A progress dialog that shows a custom loading layout, with a default loading string when no
 * message is given. Back-key cancelling is controlled by a flag, and touches outside never cancel
 * it. When auto dismiss is on, each show schedules a cancel through a LoadingDialogHandler after
 * 20 seconds. That handler cancels only if the dialog is still showing.
 */
package com.weldevia.android.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.weldevia.android.R;

/**
 * 通用的提示载入框
 * 
 */
public class LoadingDialog extends ProgressDialog implements DialogInterface.OnKeyListener {
	
	private boolean autoDismiss;
	/** 显示对话框的时候的时间 */
	private long showTime;
	
	public LoadingDialog(Context context) {
		this(context, null, false, false);
	}

	public LoadingDialog(Context context, String msg) {
		this(context, msg, false, false);
	}

	public LoadingDialog(Context context, boolean backCancel, boolean autoDismiss) {
		this(context, null, backCancel, autoDismiss);
	}

	public LoadingDialog(Context context, String msg, boolean backCancel, boolean autoDismiss) {
		super(context);
		// A null or empty message falls back to the loading string resource.
		setMessage(TextUtils.isEmpty(msg) ? context.getString(R.string.loading) : msg);
		setCancelable(backCancel);
		setCanceledOnTouchOutside(false);
		this.autoDismiss = autoDismiss;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow();
	}

	@Override
	public void show() {
		super.show();
		// The custom layout is set after super.show(), once the dialog's window exists, and it
		// replaces the default progress layout.
		setContentView(R.layout.loadingdialog);
		showTime = System.currentTimeMillis();
		
		if (autoDismiss) {
			// The timeout is 20000 ms, that is 20 seconds after this show call.
			scheduleDismiss(20000);
		}

	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if(this.isShowing()) {
				cancel();
			}
		}
		// Returning false lets the key event go on to the default handling.
		return false;
	}

	/**
	 * 到达时间消失
	 * 
	 * @param timeOut 毫秒
	 */
	private void scheduleDismiss(int timeOut) {
		LoadingDialogHandler handler = new LoadingDialogHandler(this);
		// Each call makes a new handler. The message code is not read; the delayed message only
		// triggers the cancel check.
		handler.sendEmptyMessageDelayed(-1, timeOut);
	}


}
