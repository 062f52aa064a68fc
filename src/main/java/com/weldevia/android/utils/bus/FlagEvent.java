/*
 * Immutable event carrying one boolean, fixed at construction.
 */
package com.weldevia.android.utils.bus;

public class FlagEvent {
	private boolean flag;
	
	public FlagEvent(boolean flag) {
		this.flag = flag;
	}
	
	public boolean getFlag() {
		return flag;
	}
}
