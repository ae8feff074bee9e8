package com.privanix.internal;

/**
 * Holds the SurveyAnswers given at construction and returns it unchanged.
 */
public class SurveyAnswersEvent extends SurveyModuleEvent {
	
	private SurveyAnswers surveyAnswers;

	public SurveyAnswersEvent(SurveyAnswers surveyAnswers) {
		this.surveyAnswers = surveyAnswers;
	}
	
	public SurveyAnswers getSurveyAnswers() {
		return surveyAnswers;
	}

}
