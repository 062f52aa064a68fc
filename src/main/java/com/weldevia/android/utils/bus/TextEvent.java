/*
 * Immutable event carrying one string, possibly null, fixed at construction.
 */
package com.weldevia.android.utils.bus;

public class TextEvent {
	private String text;
	
	public TextEvent(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
}
