package com.privanix.internal;

/**
 * A topic was joined. Only Joined exposes its topic through a getter.
 */
public class JoinTopicEvents extends DiscussionModuleEvent {
	
	public static class Joined extends JoinTopicEvents {
		MessageBoard topic = null;

		public Joined(MessageBoard topic) {
			this.topic = topic;
		}

		public MessageBoard getTopic() {
			return topic;
		}
	}
}
