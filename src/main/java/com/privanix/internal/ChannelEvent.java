package com.privanix.internal;

/**
 * Holds the Section given at construction and returns it unchanged.
 */
public class ChannelEvent extends AbstractStateEvent {
	
	private Section channel;

	public ChannelEvent(Section channel) {
		this.channel = channel;
	}
	
	public Section getChannel() {
		return channel;
	}

}
