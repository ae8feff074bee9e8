package com.privanix.internal;

/**
 * Field-less FailureReason, distinguished from other results by its type alone.
 */
public class RejectedResult implements FailureReason {}
