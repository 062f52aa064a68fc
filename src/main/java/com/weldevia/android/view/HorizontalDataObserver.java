/*
 * Keeps the horizontal list view in step with its adapter. A change marks the data as changed,
 * clears the low-data flag and pressed state, and asks for redraw and layout. An invalidation also
 * resets the list before the redraw and layout.
 */
package com.weldevia.android.view;

import android.database.DataSetObserver;

class HorizontalDataObserver extends DataSetObserver {
	final HorizontalListView listView;

	HorizontalDataObserver(HorizontalListView listView) {
		super();
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		listView.dataChanged = true;
		listView.lowDataNotified = false;
		listView.clearPressedState();
		listView.invalidate();
		listView.requestLayout();
	}

	@Override
	public void onInvalidated() {
		listView.lowDataNotified = false;

		listView.clearPressedState();
		// The reset runs before invalidate and requestLayout, so the next pass starts from the
		// reset state.
		listView.reset();

		listView.invalidate();
		listView.requestLayout();
	}

}
