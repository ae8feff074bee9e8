package com.privanix.internal;

/**
 * Join failure: the project needs an authenticated user.
 */
public class UserNotAuthenticatedResult implements FailureReason {}
