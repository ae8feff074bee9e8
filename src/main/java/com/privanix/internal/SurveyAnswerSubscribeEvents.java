package com.privanix.internal;

/**
 * Started and succeeded differ only by type; the payload variant carries a FailureReason.
 */
public class SurveyAnswerSubscribeEvents extends SurveyModuleEvent {
	public static class Started extends SurveyAnswerSubscribeEvents {
		
	}
	
	public static class Succeeded extends SurveyAnswerSubscribeEvents {
		
	}
	
	public static class Failed extends SurveyAnswerSubscribeEvents implements FailureEvent {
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
