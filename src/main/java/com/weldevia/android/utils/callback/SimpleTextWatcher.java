/*
 * Implements every TextWatcher callback as a no-op, so a listener can be written by overriding
 * only the one callback it cares about.
 */
package com.weldevia.android.utils.callback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Every method has an empty body, so subclasses override only the hooks they need.
 */
public class SimpleTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
