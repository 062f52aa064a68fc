/*
 * Shows or hides the soft keyboard for a view. A show is posted as a ShowKeyboardTask on the
 * view's queue, and one static field holds that pending task so a later call can cancel it.
 */
package com.weldevia.android.utils;

import android.content.Context;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Method;

public class KeyboardUtils {
	private static Runnable pendingRunnable;

	public static void setKeyboardVisible(View view, boolean visible) {
		// Drops any show still queued, so the last call wins.
		if (pendingRunnable != null) {
			view.removeCallbacks(pendingRunnable);
		}
		pendingRunnable = visible ? new ShowKeyboardTask(view) : null;
		
		if (visible) {
			view.post(pendingRunnable);
		} else {
			view.removeCallbacks(pendingRunnable);
			InputMethodManager imm = (InputMethodManager) view.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	static void forceShowKeyboard(View view, InputMethodManager imm, int flags) {
		try {
			// Looks up showSoftInputUnchecked(int, ResultReceiver) on the manager's class and
			// calls it with a null receiver.
			Method unwrappedSelector = imm.getClass().getMethod(
					"showSoftInputUnchecked", int.class, ResultReceiver.class);
			unwrappedSelector.setAccessible(true);
			unwrappedSelector.invoke(imm, flags, null);
		} catch (Exception e) {
			// Failed to access hidden API. Fall back to public API.
			imm.showSoftInput(view, flags);
		}
	}
}
