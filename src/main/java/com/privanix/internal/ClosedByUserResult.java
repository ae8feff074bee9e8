package com.privanix.internal;

/**
 * Field-less FailureReason; receivers recognise it by class, so instances are interchangeable.
 */
public class ClosedByUserResult implements FailureReason {}
