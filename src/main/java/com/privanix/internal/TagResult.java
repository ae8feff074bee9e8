package com.privanix.internal;

/**
 * Result of Reactor.subscribe. tag defaults to 0, and each subclass sets it in its constructor.
 */
public class TagResult {
	int tag = 0;
	
	public int getTag() {
		return tag;
	}
	
	/**
	 * Reports a handler tag that already has a handler. message is static and shared by every
	 * instance.
	 */
	public static class DuplicateHandlerResult extends TagResult {
		public static String message = "An event handler is already registered for the handler tag";
		
		private String tagName = null;
		
		public DuplicateHandlerResult(int tag, String tagName) {
			this.tag = tag;
			this.tagName = tagName;
		}
	}
	
	/**
	 * Carries the tag along with a success flag.
	 */
	public static class BooleanResult extends TagResult {
		private boolean flag = false;
		
		public boolean getFlag() {
			return flag;
		}

		public BooleanResult(int tag, boolean success) {
			this.tag = tag;
			this.flag = success;
		}
	}
}
