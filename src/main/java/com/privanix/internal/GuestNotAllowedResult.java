package com.privanix.internal;

/**
 * Join failure: the project does not accept guest connections.
 */
public class GuestNotAllowedResult implements FailureReason {}
