/*
 * Stand-in for the IM SDK (io.rong.imkit.util), which no registry serves. Emoji arrive as Unicode
 * characters, which the platform's fonts draw, so the text is passed on as it is.
 */
package io.rong.imkit.util;

import android.text.SpannableString;

public final class AndroidEmoji {

	private AndroidEmoji() {
	}

	public static CharSequence ensure(String input) {
		return new SpannableString(input);
	}
}
