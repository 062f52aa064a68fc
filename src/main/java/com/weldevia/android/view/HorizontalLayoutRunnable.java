/*
 * Asks the horizontal list view for a new layout pass when run, for example when posted to the
 * view's queue.
 */
package com.weldevia.android.view;

class HorizontalLayoutRunnable implements Runnable {
	final HorizontalListView listView;

	HorizontalLayoutRunnable(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.requestLayout();
	}

}
