/*
 * Lazily creates one Otto Bus on the first getBus call and returns that same instance thereafter.
 */
package com.weldevia.android.utils.bus;

import com.squareup.otto.Bus;

public class BusProvider {
	private static Bus bus;
	
	public static Bus getBus(){
		if (bus == null) {
			bus = new Bus();
		}
		return bus;
	}
	
}
