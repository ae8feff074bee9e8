package com.privanix.internal;

public class MessageWrapper extends AbstractMessage {

	/**
	 * Keeps one ScoreEntry privately; this class exposes no accessor for it.
	 */
	public static class MessageWrapperBody extends MessageWrapper {
		private ScoreEntry entry = null;
		public MessageWrapperBody(ScoreEntry entry) {
			this.entry = entry;
		}
	}
	
}
