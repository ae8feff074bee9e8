package com.privanix.internal;

// This is a Marker Interface
public interface PollQuestion {
}
