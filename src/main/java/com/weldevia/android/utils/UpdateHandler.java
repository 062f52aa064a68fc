/*
 * Receives the download thread's messages on the looper it was built on. Message 1 copies the
 * manager's progress into its bar, 2 installs the APK, and others are ignored.
 */
package com.weldevia.android.utils;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	final UpdateManager manager;
	
	UpdateHandler(final UpdateManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// update the progress
			manager.progressBar.setProgress(manager.progress);
			break;
		case 2:
			// install apk
			manager.installApk();
			break;
		default:
			break;
		}
	}
}
