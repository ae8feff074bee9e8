package com.privanix.internal;

/**
 * A topic was left. Left stores the topic without a getter.
 */
public class LeaveTopicEvents extends DiscussionModuleEvent {
	
	public static class Left extends LeaveTopicEvents {
		MessageBoard topic = null;

		public Left(MessageBoard topic) {
			this.topic = topic;
		}
	} 
}
