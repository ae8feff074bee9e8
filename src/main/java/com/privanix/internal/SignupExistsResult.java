package com.privanix.internal;

/**
 * Join failure: a signup for these details already exists.
 */
public class SignupExistsResult implements FailureReason {}
