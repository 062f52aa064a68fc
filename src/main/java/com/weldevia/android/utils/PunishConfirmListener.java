/*
 * Confirm listener for the penalty dialog. Its onSuccess is empty, so confirming runs no code
 * here.
 */
package com.weldevia.android.utils;

import com.weldevia.android.view.ConfirmationDialog;

class PunishConfirmListener implements ConfirmationDialog.ConfirmListener {
	final OrderConfirmHandler owner;

	PunishConfirmListener(OrderConfirmHandler owner) {
		this.owner = owner;
	}
	@Override
	public void onSuccess() {
	}
}
