package com.privanix.internal;

/**
 * Result of Reactor.unsubscribe. The subclass tells whether a handler existed for the tag, and
 * listenerCount defaults to 0.
 */
public class HandlerResult {
	int listenerCount = 0;
	
	/**
	 * message is static and shared by every instance.
	 */
	public static class NotSubscribedResult extends HandlerResult {
		public static String message = "No handler found for the specified tag object";
		private String tagClassName = null;
		
		public NotSubscribedResult(int listenerCount, String tagClassName) {
			this.listenerCount = listenerCount;
			this.tagClassName = tagClassName;
		}
	}
	
	public static class UnsubscribedResult extends HandlerResult {
		public UnsubscribedResult(int listenerCount) {
			this.listenerCount = listenerCount;
		}
	}
}
