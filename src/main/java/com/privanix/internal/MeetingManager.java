/*
 * Extends MessageHandler with project-level operations: join timeout, resume, leave, rejoin
 * callback, reconnect action, project id and anonymity flag.
 */
package com.privanix.internal;

public interface MeetingManager extends MessageHandler 
{
	public long getJoinTimeout();
	public boolean resumeProject();
	public Integer getProjectId();
	public boolean isAnonymous();
	public ServiceMessage getReconnectAction();
	public ResponseHandler rejoinCallback(Listener listener);
	public void leaveProject(Listener listener);
}
