/*
 * KeyboardUtils posts this to a view. When it runs it fetches the input method manager and forces
 * the keyboard up with flags 0; it does nothing if there is no manager.
 */
package com.weldevia.android.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardTask implements Runnable {
	final View view;
	
	ShowKeyboardTask(final View view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			KeyboardUtils.forceShowKeyboard(view, imm, 0);
		}
	}
}
