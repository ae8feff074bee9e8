package com.privanix.internal;

/**
 * Field-less FailureReason; the class itself is the only information it carries.
 */
public class UnsupportedResult implements FailureReason {}
