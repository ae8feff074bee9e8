package com.privanix.internal;

/**
 * Active and inactive differ only by type; the payload variant carries an Action.
 */
public class StatusEvent extends AbstractStateEvent {
	
	public static class ActiveStatusEvent extends StatusEvent {}
	
	public static class InactiveStatusEvent extends StatusEvent {}
	
	public static class PayloadStatusEvent extends StatusEvent implements Targetable {
		Action payload = null;
		public PayloadStatusEvent(Action payload) {
			this.payload = payload;
		}
		@Override
		public Action getTarget() {
			return payload;
		}
	}
}
