package com.privanix.internal;

/**
 * Empty base for general events. It adds nothing to Event2.
 */
public abstract class AbstractEvent implements Event2 {
}
