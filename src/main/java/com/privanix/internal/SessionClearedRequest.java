/*
 * Module request naming a cleared session; its id is fixed at construction.
 */
package com.privanix.internal;

public class SessionClearedRequest extends ModuleRequest {
	private Integer sessionId;
	
	public SessionClearedRequest(Integer sessionId) {
		this.sessionId = sessionId;
	}
	
	public Integer getSessionId(){ return this.sessionId;}
}
