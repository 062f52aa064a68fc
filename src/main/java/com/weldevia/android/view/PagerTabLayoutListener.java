/*
 * Fires once after the first layout of the tab strip. It removes itself, reads the pager's current
 * item into the strip's position, and scrolls that tab into view with zero offset.
 */
package com.weldevia.android.view;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

/**
 * 初始化对应关系监听
 * 
 */
class PagerTabLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final PagerSlidingTabStrip strip;

	PagerTabLayoutListener(PagerSlidingTabStrip strip) {
		this.strip = strip;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		// The listener is removed first, so later layout passes do not scroll the strip again.
		strip.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		strip.currentPosition = strip.pager.getCurrentItem();
		strip.scrollToChild(strip.currentPosition, 0);
	}
}
