package com.privanix.internal;

/**
 * A marker type representing an action request, payload, or result.
 */
public interface FailureReason {
}
