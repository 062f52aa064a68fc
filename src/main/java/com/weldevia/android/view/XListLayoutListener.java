/*
 * Records the XListView's header content height after the first layout, once it has been measured,
 * then removes itself so the value is captured only once.
 */
package com.weldevia.android.view;

import android.view.ViewTreeObserver;

class XListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final XListView xListView;

	XListLayoutListener(XListView xListView) {
		super();
		this.xListView = xListView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		xListView.headerHeight = xListView.headerContent.getHeight();
		xListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
