package com.privanix.internal;

public class MessageEvent extends AbstractMessage {
	/**
	 * Wraps a single ScoreEntry, which may be null; no getter is declared here.
	 */
	public static class MessageBody extends MessageEvent {
		ScoreEntry entry = null;
		public MessageBody(ScoreEntry entry) {
			this.entry = entry;
		}
	}
}
