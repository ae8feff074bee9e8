package com.privanix.internal;

/**
 * Connection events are told apart by subclass type; opened and closed carry no data.
 */
public class ConnectionEvent extends AbstractEvent2 {
	
	
	
	public static class OpenedConnectionEvent extends ConnectionEvent {
	
	}
	
	public static class ClosedConnectionEvent extends ConnectionEvent {
		
	}
	
	/**
	 * getTarget returns the constructor's Action unchanged, which may be null.
	 */
	public static class PayloadConnectionEvent extends ConnectionEvent implements Targetable {
		Action payload = null;
		public PayloadConnectionEvent(Action payload) {
			this.payload = payload;
		}
		@Override
		public Action getTarget() {
			return payload;
		}
	}
	
}
