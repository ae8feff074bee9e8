package com.privanix.internal;

/**
 * Join failure: the guest data was rejected.
 */
public class InvalidGuestDataResult implements FailureReason {}
