package com.privanix.internal;

import java.util.List;

public class SessionListEvent extends SessionModuleEvent {

	private List<SessionEntry> sessions;
	
	public SessionListEvent(List<SessionEntry> sessions) {
		// Stores the caller's list reference itself, so later changes to that list show through.
		this.sessions = sessions;
	}
	
}
