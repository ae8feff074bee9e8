package com.privanix.internal;

/**
 * Common base for flag, target and request events; adds nothing to Event2.
 */
public abstract class BaseEvent implements Event2 {
}
