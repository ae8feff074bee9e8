package com.privanix.internal;

/**
 * The messages of a topic were dropped, to be loaded again. Holds the topic id, which may be null.
 */
public class TopicResetEvent extends DiscussionModuleEvent {
	private Integer topicId = null;
	public TopicResetEvent(Integer topicId) {
		this.topicId = topicId;
	}
}
