package com.privanix.internal;

public class TimerEvent extends AbstractStateEvent {
	
	/**
	 * Expired and cancelled are told apart by type; only the payload variant carries data.
	 */
	public static class ExpiredTimerEvent extends TimerEvent {}
	
	public static class CancelledTimerEvent extends TimerEvent {}
	
	public static class PayloadTimerEvent extends TimerEvent implements Targetable {
		Action payload = null;
		public PayloadTimerEvent(Action action) {
			this.payload = action;
		}
		@Override
		public Action getTarget() {
			return payload;
		}
	}
}
