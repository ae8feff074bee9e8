package com.privanix.internal;

/**
 * Carries one boolean set at construction; this class declares no getter for it.
 */
public class FlagEvent extends BaseEvent {
	private boolean flag;

	public FlagEvent(boolean flag) {
		this.flag = flag;
	}
}
