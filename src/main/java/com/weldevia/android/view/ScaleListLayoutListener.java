/*
 * Records the height of the scale list's header content after the first layout, when the height is
 * known, and then removes itself so it runs only once.
 */
package com.weldevia.android.view;

import android.view.ViewTreeObserver;

class ScaleListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ScaleListView scaleListView;

	ScaleListLayoutListener(ScaleListView scaleListView) {
		super();
		this.scaleListView = scaleListView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		scaleListView.headerHeight = scaleListView.headerContent.getHeight();
		scaleListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
