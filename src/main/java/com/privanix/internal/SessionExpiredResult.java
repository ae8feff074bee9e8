package com.privanix.internal;

/**
 * Join failure: the user session has expired.
 */
public class SessionExpiredResult implements FailureReason {}
