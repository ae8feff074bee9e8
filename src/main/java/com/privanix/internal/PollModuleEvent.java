package com.privanix.internal;

/**
 * Base of the poll module's events; adds nothing to ReactorEvent.
 */
public abstract class PollModuleEvent implements ReactorEvent {
}
