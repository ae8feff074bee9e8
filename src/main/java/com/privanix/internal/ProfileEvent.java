package com.privanix.internal;

/**
 * Only the payload variant exists; getTarget returns the Action as given.
 */
public class ProfileEvent extends AbstractStateEvent {
	
	public static class PayloadProfileEvent extends ProfileEvent implements Targetable {
		Action payload = null;
		public PayloadProfileEvent(Action payload) {
			this.payload = payload;
		}
		@Override
		public Action getTarget() {
			return payload;
		}
	}
}
