/*
 * Sends every touch on the horizontal list to its gesture detector and returns the detector's
 * result as the consumed flag.
 */
package com.weldevia.android.view;

import android.view.MotionEvent;
import android.view.View;

class HorizontalTouchListener implements View.OnTouchListener {
	final HorizontalListView horizontalList;

	HorizontalTouchListener(HorizontalListView horizontalList) {
		this.horizontalList = horizontalList;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return horizontalList.gestureDetector.onTouchEvent(event);
	}

}
