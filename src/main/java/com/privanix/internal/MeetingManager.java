package com.privanix.internal;

/**
 * Meeting handler contract. ServiceManager hands out the instance set through setMeetingManager.
 */
public interface MeetingManager extends MessageHandler 
{
	public long getStartTime();
	public boolean isMuted();
	public Integer getMeetingStatus();
	public boolean isActive();
	public ServiceMessage getMeetingInfo();
	public MeetingHandle joinMeeting(Listener listener);
	public void leaveMeeting(Listener listener);
}
