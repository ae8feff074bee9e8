/*
 * Request noting whether the connection is up; the constructor clears the inherited active flag.
 */
package com.privanix.internal;

public class ResumeRequest extends ModuleRequest{

	private boolean connected;
	
	public ResumeRequest(boolean connected) {
		this.connected = connected;
		active = false;
	}
	
	public boolean isConnected(){ return this.connected;}
}
