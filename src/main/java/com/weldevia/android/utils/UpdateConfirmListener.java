/*
 * Confirm callback that opens the manager's download dialog, which also starts the APK download.
 */
package com.weldevia.android.utils;

import com.weldevia.android.view.ConfirmationDialog;

class UpdateConfirmListener implements ConfirmationDialog.ConfirmListener {
	final UpdateManager manager;
	
	UpdateConfirmListener(final UpdateManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onSuccess() {
		manager.showDownloadDialog();
	}
}
