package com.privanix.internal;

/**
 * Success and failure are told apart by subclass type only.
 */
public class RequestEvent extends BaseEvent {
	
	public static class SuccessRequestEvent extends RequestEvent {
		
	}
	
	public static class FailureRequestEvent extends RequestEvent {
		
	}
	
	/**
	 * getTarget returns the Action passed in, possibly null.
	 */
	public static class PayloadRequestEvent extends RequestEvent implements Targetable {
		Action payload = null;
		public PayloadRequestEvent(Action payload) {
			this.payload = payload;
		}
		@Override
		public Action getTarget() {
			return payload;
		}
	}
}
