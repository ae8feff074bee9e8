package com.privanix.internal;

/**
 * Holds the SurveyData given at construction and returns it unchanged.
 */
public class SurveyEvent extends SurveyModuleEvent {
	
	private SurveyData survey;
	
	public SurveyEvent(SurveyData survey) {
		this.survey = survey;
	}
	
	public SurveyData getSurvey() {
		return survey;
	}
}
