package com.privanix.internal;

/**
 * A topic is no longer in its session.
 */
public class TopicRemovedEvent extends DiscussionModuleEvent {
	private MessageBoard topic = null;
	public TopicRemovedEvent(MessageBoard topic) {
		this.topic = topic;
	}
}
