package com.privanix.internal;

/**
 * Whether the user is a guest; this class declares no getter for it.
 */
public class GuestEvent extends ProfileModuleEvent {
	private boolean guest;

	public GuestEvent(boolean guest) {
		this.guest = guest;
	}
}
