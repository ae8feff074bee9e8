package com.privanix.internal;

/**
 * Empty base for data events. It adds nothing to Event2.
 */
public abstract class AbstractDataEvent implements Event2 {
	
}
