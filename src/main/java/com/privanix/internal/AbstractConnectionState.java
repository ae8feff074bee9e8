package com.privanix.internal;

/**
 * Base for connection states; declares nothing beyond Event2 itself.
 */
public abstract class AbstractConnectionState implements Event2 {
	
}
