package com.privanix.internal;

/**
 * Marker interface for events.
 */
public interface Event {
}
