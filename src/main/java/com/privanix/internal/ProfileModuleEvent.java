package com.privanix.internal;

/**
 * Base of the profile module's events; adds nothing to ReactorEvent.
 */
public abstract class ProfileModuleEvent implements ReactorEvent {
}
