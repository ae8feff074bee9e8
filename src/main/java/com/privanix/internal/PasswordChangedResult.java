package com.privanix.internal;

/**
 * Join failure: the meeting password has changed since it was given.
 */
public class PasswordChangedResult implements FailureReason {}
