package com.privanix.internal;

/**
 * Empty base for content events. It adds nothing to Event2.
 */
public abstract class AbstractContentEvent implements Event2 {
}
