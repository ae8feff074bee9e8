package com.privanix.internal;

/**
 * Only the payload variant exists; getReason returns the FailureReason as given.
 */
public class SurveyDownloadEvent extends SurveyModuleEvent {
	
	public static class Failed extends SurveyDownloadEvent implements FailureEvent {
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
