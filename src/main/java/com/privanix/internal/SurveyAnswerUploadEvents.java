package com.privanix.internal;

/**
 * Started and succeeded differ only by type; the payload variant carries a FailureReason.
 */
public class SurveyAnswerUploadEvents extends SurveyModuleEvent {
	
	public static class Started extends SurveyAnswerUploadEvents {}
	
	public static class Succeeded extends SurveyAnswerUploadEvents {}
	
	public static class Failed extends SurveyAnswerUploadEvents implements FailureEvent {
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
