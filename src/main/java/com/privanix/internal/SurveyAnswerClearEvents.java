/*
 * Events for clearing a survey answer: Started and Succeeded carry no data, while Failed returns
 * the FailureReason it was built with.
 */
package com.privanix.internal;

public class SurveyAnswerClearEvents extends SurveyModuleEvent {
	
	public static class Started extends SurveyAnswerClearEvents {}
	
	public static class Succeeded extends SurveyAnswerClearEvents {}
	
	public static class Failed extends SurveyAnswerClearEvents implements FailureEvent {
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
