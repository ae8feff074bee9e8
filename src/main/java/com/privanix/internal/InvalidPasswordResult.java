package com.privanix.internal;

/**
 * Join failure: the meeting password is wrong.
 */
public class InvalidPasswordResult implements FailureReason {}
