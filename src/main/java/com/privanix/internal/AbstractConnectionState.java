package com.privanix.internal;

/**
 * Base for connection states; declares nothing beyond ReactorEvent itself.
 */
public abstract class AbstractConnectionState implements ReactorEvent {
	
}
