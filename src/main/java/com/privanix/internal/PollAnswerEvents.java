package com.privanix.internal;

/**
 * Sending a poll answer. Started and Succeeded carry no data.
 */
public class PollAnswerEvents extends PollModuleEvent {
	
	
	
	public static class Started extends PollAnswerEvents {
	
	}
	
	public static class Succeeded extends PollAnswerEvents {
		
	}
	
	/**
	 * getReason returns the constructor's FailureReason unchanged, which may be null.
	 */
	public static class Failed extends PollAnswerEvents implements FailureEvent {
		FailureReason reason = null;
		public Failed(FailureReason reason) {
			this.reason = reason;
		}
		@Override
		public FailureReason getReason() {
			return reason;
		}
	}
	
}
