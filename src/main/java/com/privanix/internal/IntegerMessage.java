package com.privanix.internal;

public class IntegerMessage extends AbstractMessage {

	/**
	 * Holds a boxed Integer, so a null value is accepted and kept.
	 */
	public static class IntegerMessageBody extends IntegerMessage {
		private Integer value = null;
		public IntegerMessageBody(Integer value) {
			this.value = value;
		}
	}
	
}
