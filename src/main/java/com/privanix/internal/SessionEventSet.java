package com.privanix.internal;

/**
 * SurveySession data events, carried by value, by id, or as both together with a target.
 */
public class SessionEventSet extends AbstractDataEvent {
	
	public static class SessionEvent extends SessionEventSet {
		SurveySession session = null;

		public SessionEvent(SurveySession session) {
			this.session = session;
		}
	}
	
	public static class IdSessionEvent extends SessionEventSet {
		Integer id = null;

		public IdSessionEvent(Integer id) {
			this.id = id;
		}
	}
	
	/**
	 * Declares its own id and session fields. Only this class exposes id through a getter.
	 */
	public static class TargetedSessionEvent extends SessionEventSet implements Targetable {
		public TargetedSessionEvent(Action target, Integer id, SurveySession session) {
			this.target = target;
			this.id = id;
			this.session = session;
		}
		
		public Action getTarget() {
			return target;
		}
		
		public Integer getId() {
			return id;
		}
		Action target = null;
		Integer id = null;
		SurveySession session = null;
	} 
}
