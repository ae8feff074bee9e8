package com.privanix.internal;

/**
 * Carries the UserProfile given at construction and returns it unchanged from getTarget.
 */
public class TargetEvent extends BaseEvent {
	private UserProfile target;

	public TargetEvent(UserProfile target) {
		this.target = target;
	}
	
	public UserProfile getTarget() {
		return target;
	}
}
