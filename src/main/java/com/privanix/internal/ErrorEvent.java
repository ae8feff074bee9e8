package com.privanix.internal;

/**
 * Resolved and unresolved differ only by type; the payload variant carries an Action.
 */
public class ErrorEvent extends AbstractStateEvent {
	public static class ResolvedErrorEvent extends ErrorEvent {
		
	}
	
	public static class UnresolvedErrorEvent extends ErrorEvent {
		
	}
	
	public static class PayloadErrorEvent extends ErrorEvent implements Targetable {
		Action payload = null;
		public PayloadErrorEvent(Action payload) {
			this.payload = payload;
		}
		@Override
		public Action getTarget() {
			return payload;
		}
	}

}
