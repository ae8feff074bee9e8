package com.privanix.internal;

/**
 * Result of Reactor.unsubscribe. The subclass tells whether a handler exists for the tag, and tag
 * defaults to 0.
 */
public class HandlerResult {
	int tag = 0;
	
	/**
	 * message is static and shared by every instance.
	 */
	public static class MissingHandlerResult extends HandlerResult {
		public static String message = "No handler found for the specified tag object";
		private String tagName = null;
		
		public MissingHandlerResult(int tag, String tagName) {
			this.tag = tag;
			this.tagName = tagName;
		}
	}
	
	public static class HandlerFoundResult extends HandlerResult {
		public HandlerFoundResult(int tag) {
			this.tag = tag;
		}
	}
}
