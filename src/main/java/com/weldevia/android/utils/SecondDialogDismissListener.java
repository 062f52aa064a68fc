/*
 * Dismisses the dialog on any button click, the same as DialogDismissListener.
 */
package com.weldevia.android.utils;

import android.content.DialogInterface;

final class SecondDialogDismissListener implements DialogInterface.OnClickListener{

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
