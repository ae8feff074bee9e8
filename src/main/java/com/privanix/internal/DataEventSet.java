package com.privanix.internal;

/**
 * Groups data events. Only FlagsDataEvent exposes its flags through a getter.
 */
public class DataEventSet extends AbstractDataEvent {
	
	public static class FlagsDataEvent extends DataEventSet {
		SurveyFlags flags = null;

		public FlagsDataEvent(SurveyFlags flags) {
			this.flags = flags;
		}

		public SurveyFlags getFlags() {
			return flags;
		}
	}
}
