package com.privanix.internal;

/**
 * SurveyFlags data events, carried by value, by id, or as both together with a target.
 */
public class FlagsEventSet extends AbstractDataEvent {
	
	public static class FlagsEvent extends FlagsEventSet {
		SurveyFlags flags = null;

		public FlagsEvent(SurveyFlags flags) {
			this.flags = flags;
		}
	}
	
	public static class IdEvent extends FlagsEventSet {
		Integer id = null;

		public IdEvent(Integer id) {
			this.id = id;
		}
	}
	
	/**
	 * Declares its own id and flags fields. It shares no state with the sibling classes.
	 */
	public static class TargetedFlagsEvent extends FlagsEventSet implements Targetable {
		public TargetedFlagsEvent(Action target, Integer id, SurveyFlags flags) {
			this.target = target;
			this.id = id;
			this.flags = flags;
		}
		
		public Action getTarget() {
			return target;
		}
		
		Action target = null;
		Integer id = null;
		SurveyFlags flags = null;
	} 
}
