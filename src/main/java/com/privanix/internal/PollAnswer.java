package com.privanix.internal;

/**
 * Common interface for DevicePollAnswer* messages
 */
public interface PollAnswer {
}
