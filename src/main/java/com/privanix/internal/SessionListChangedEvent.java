/*
 * Session module event that carries the list of sessions given to its constructor.
 */
package com.privanix.internal;

import java.util.List;

public class SessionListChangedEvent extends SessionModuleEvent {

	private List<SessionEntry> sessions;
	
	public SessionListChangedEvent(List<SessionEntry> sessions) {
		this.sessions = sessions;
	}
	
}
