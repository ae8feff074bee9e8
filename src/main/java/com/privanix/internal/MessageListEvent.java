package com.privanix.internal;

import java.util.List;

public class MessageListEvent extends AbstractMessage {

	private List<ScoreEntry> messages;
	
	public MessageListEvent(List<ScoreEntry> messages) {
		// Stores the caller's list reference itself, so later changes to that list show through.
		this.messages = messages;
	}
	
}
