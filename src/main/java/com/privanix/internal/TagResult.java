package com.privanix.internal;

/**
 * Result of Reactor.subscribe. listenerCount defaults to 0, and each subclass sets it in its constructor.
 */
public class TagResult {
	int listenerCount = 0;
	
	public int getListenerCount() {
		return listenerCount;
	}
	
	/**
	 * Reports a handler tag that already has a handler. message is static and shared by every
	 * instance.
	 */
	public static class AlreadySubscribedResult extends TagResult {
		public static String message = "An event handler is already registered for the handler tag";
		
		private String tagClassName = null;
		
		public AlreadySubscribedResult(int listenerCount, String tagClassName) {
			this.listenerCount = listenerCount;
			this.tagClassName = tagClassName;
		}
	}
	
	/**
	 * Carries the listener count along with a success flag.
	 */
	public static class SubscribedResult extends TagResult {
		private boolean success = false;
		
		public boolean isSuccess() {
			return success;
		}

		public SubscribedResult(int listenerCount, boolean success) {
			this.listenerCount = listenerCount;
			this.success = success;
		}
	}
}
