package com.privanix.internal;

/**
 * Base of the project module's events; adds nothing to ReactorEvent.
 */
public abstract class ProjectModuleEvent implements ReactorEvent {
}
