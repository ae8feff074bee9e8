package com.privanix.internal;

/**
 * An event that reports a failure and its reason.
 */
public interface FailureEvent extends ReactorEvent {
  FailureReason getReason();
}
