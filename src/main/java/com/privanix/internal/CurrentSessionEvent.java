package com.privanix.internal;

public class CurrentSessionEvent extends SessionModuleEvent {
	/**
	 * Wraps a single SessionEntry, which may be null; no getter is declared here.
	 */
	public static class Changed extends CurrentSessionEvent {
		SessionEntry session = null;
		public Changed(SessionEntry session) {
			this.session = session;
		}
	}
}
