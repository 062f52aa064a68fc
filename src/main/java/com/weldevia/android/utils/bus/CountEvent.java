/*
 * Immutable event carrying a single int count, fixed at construction.
 */
package com.weldevia.android.utils.bus;

public class CountEvent {
	private int count;
	
	public CountEvent(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
