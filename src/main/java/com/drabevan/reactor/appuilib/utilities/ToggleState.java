/*
 * Wraps one boolean fixed at construction and read through isEnabled.
 */
package com.drabevan.reactor.appuilib.utilities;

/**
 * Holds an immutable boolean state.
 */
public class ToggleState {
	private boolean enabled = false;

	public ToggleState(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
