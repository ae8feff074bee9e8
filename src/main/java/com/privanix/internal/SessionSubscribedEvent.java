/*
 * Event for a subscribed session; Subscribed keeps the session id privately, with no accessor.
 */
package com.privanix.internal;

public class SessionSubscribedEvent extends SessionModuleEvent {

	public static class Subscribed extends SessionSubscribedEvent {
		private Integer sessionId = null;
		public Subscribed(Integer sessionId) {
			this.sessionId = sessionId;
		}
	}
	
}
