/*
 * Cancels its dialog when any message arrives, but only if the dialog is still showing, so a
 * dialog closed earlier is left alone.
 */
package com.weldevia.android.view;

import android.os.Handler;
import android.os.Message;

/**
 * 自动退出handler
 * 
 */
class LoadingDialogHandler extends Handler {
	final LoadingDialog dialog;

	LoadingDialogHandler(LoadingDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		if (dialog.isShowing()) {
			dialog.cancel();
		}
	}
}
