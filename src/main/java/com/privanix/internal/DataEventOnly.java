package com.privanix.internal;

/**
 * Groups data events. Its FlagsOnlyEvent stores flags without a getter.
 */
public class DataEventOnly extends AbstractDataEvent {
	
	public static class FlagsOnlyEvent extends DataEventOnly {
		SurveyFlags flags = null;

		public FlagsOnlyEvent(SurveyFlags flags) {
			this.flags = flags;
		}
	} 
}
