/*
 * Converts dp and sp to whole pixels with the display metrics of the context; a null context
 * yields -1.
 */
package com.weldevia.android.utils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {
	public static int dpToPx(Context context, float dp) {
		if (context == null) {
			return -1;
		}
		// The cast truncates: 3 dp at density 1.5 is 4.5, returned as 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
	}

	public static int spToPx(Context context, float sp) {
		if (context == null) {
			return -1;
		}
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics());
	}
}
