package com.privanix.internal;

/**
 * Base of the session module's events; adds nothing to ReactorEvent.
 */
public abstract class SessionModuleEvent implements ReactorEvent {

}
