/*
 * Dialog button listener that dismisses the dialog, whichever button was pressed.
 */
package com.weldevia.android.utils;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener{

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
