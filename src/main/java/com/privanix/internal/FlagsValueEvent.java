package com.privanix.internal;

/**
 * Data event holding one SurveyFlags value.
 */
public class FlagsValueEvent extends AbstractDataEvent {
	private SurveyFlags flags = null;
	public FlagsValueEvent(SurveyFlags flags) {
		this.flags = flags;
	}
}
