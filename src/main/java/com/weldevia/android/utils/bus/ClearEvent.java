/*
 * Event carrying no data; subscribers match it by its type alone.
 */
package com.weldevia.android.utils.bus;

public class ClearEvent {
	
	public ClearEvent(){
		
	}
}
