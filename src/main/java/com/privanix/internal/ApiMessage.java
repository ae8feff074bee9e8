package com.privanix.internal;

/**
 * Marks messages that carry their server class name when serialized.
 */
public interface ApiMessage {
}
