package com.privanix.internal;

/**
 * Holds the PollData given at construction, null included; nothing here changes it later.
 */
public class SessionEvent extends AbstractEvent2{
	private PollData session;
	
	public SessionEvent(PollData session){
		this.session = session;
	}
	
	public PollData getSession() {
		return session;
	}
	
	
	
}
