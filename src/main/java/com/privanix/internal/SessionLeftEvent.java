package com.privanix.internal;

public class SessionLeftEvent extends SessionModuleEvent {

	/**
	 * Keeps one SessionEntry privately; this class exposes no accessor for it.
	 */
	public static class Left extends SessionLeftEvent {
		private SessionEntry session = null;
		public Left(SessionEntry session) {
			this.session = session;
		}
	}
	
}
