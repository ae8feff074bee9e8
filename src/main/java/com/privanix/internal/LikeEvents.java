/*
 * Three event types for liking a discussion message, each a LikeEvents and so a
 * DiscussionModuleEvent; only Failed implements FailureEvent and offers getters, for its reason
 * and its message id.
 */
package com.privanix.internal;

/**
 * Liking a message: Started carries the message id, Succeeded the post, Failed the reason with both.
 */
public class LikeEvents extends DiscussionModuleEvent {
	
	public static class Succeeded extends LikeEvents {
		Post post = null;

		public Succeeded(Post post) {
			this.post = post;
		}
	}
	
	public static class Started extends LikeEvents {
		Integer messageId = null;

		public Started(Integer messageId) {
			this.messageId = messageId;
		}
	}
	
	public static class Failed extends LikeEvents implements FailureEvent {
		public Failed(FailureReason reason, Integer messageId, Post post) {
			this.reason = reason;
			this.messageId = messageId;
			this.post = post;
		}
		
		public FailureReason getReason() {
			return reason;
		}
		
		public Integer getMessageId() {
			return messageId;
		}
		/**
		 * These fields are declared below the constructor, but their null initializers still run
		 * before its body, so the values the constructor assigns are kept.
		 */
		FailureReason reason = null;
		Integer messageId = null;
		Post post = null;
	} 
}
