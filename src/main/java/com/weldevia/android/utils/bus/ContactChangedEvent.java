/*
 * Carries two independent flags from the poster to bus subscribers; both are fixed at construction
 * and can only be read afterwards.
 */
package com.weldevia.android.utils.bus;

/**
 * Posted when the contact list changed. reload asks the contact lists to reload (a friend was
 * added elsewhere); changed tells views built from contacts, such as the credit rank, to redraw.
 * ContactFragment posts (false, true) after its own reload, so it does not reload again.
 */
public class ContactChangedEvent {
	private boolean reload;
	private boolean changed;

	public ContactChangedEvent(boolean reload, boolean changed) {
		this.reload = reload;
		this.changed = changed;
	}

	public boolean shouldReload() {
		return reload;
	}

	public boolean isChanged() {
		return changed;
	}
}
