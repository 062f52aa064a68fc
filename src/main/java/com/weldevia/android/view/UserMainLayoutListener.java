/*
 * Records the user main list's header content height once the first layout has measured it, then
 * removes itself so it runs only once.
 */
package com.weldevia.android.view;

import android.view.ViewTreeObserver;

class UserMainLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final UserMainListView userMainListView;

	UserMainLayoutListener(UserMainListView userMainListView) {
		super();
		this.userMainListView = userMainListView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		userMainListView.headerHeight = userMainListView.headerContent.getHeight();
		userMainListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
