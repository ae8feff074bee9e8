package com.privanix.internal;

/**
 * Base of the discussion module's events; adds nothing to ReactorEvent.
 */
public abstract class DiscussionModuleEvent implements ReactorEvent {
	
}
