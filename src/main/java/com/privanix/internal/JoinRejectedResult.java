package com.privanix.internal;

/**
 * Join failure: the join was rejected.
 */
public class JoinRejectedResult implements FailureReason {}
