package com.privanix.internal;

/**
 * Fetching older messages of a topic: Started carries the topic id, Succeeded the topic, Failed the
 * reason with both.
 */
public class FetchMessagesEvents extends DiscussionModuleEvent {
	
	public static class Succeeded extends FetchMessagesEvents {
		MessageBoard topic = null;

		public Succeeded(MessageBoard topic) {
			this.topic = topic;
		}
	}
	
	public static class Started extends FetchMessagesEvents {
		Integer topicId = null;

		public Started(Integer topicId) {
			this.topicId = topicId;
		}
	}
	
	/**
	 * Declares its own id and flags fields. It shares no state with the sibling classes.
	 */
	public static class Failed extends FetchMessagesEvents implements FailureEvent {
		public Failed(FailureReason reason, Integer topicId, MessageBoard topic) {
			this.reason = reason;
			this.topicId = topicId;
			this.topic = topic;
		}
		
		public FailureReason getReason() {
			return reason;
		}
		
		FailureReason reason = null;
		Integer topicId = null;
		MessageBoard topic = null;
	} 
}
