package com.privanix.internal;

/**
 * Base for handles returned by MeetingManager.joinMeeting. Subclasses receive meeting events
 * through onEvent.
 */
public abstract class MeetingHandle
{
	protected abstract void onEvent(Object e);
}
