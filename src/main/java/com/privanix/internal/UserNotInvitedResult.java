package com.privanix.internal;

/**
 * Join failure: the user is not invited to the project.
 */
public class UserNotInvitedResult implements FailureReason {}
