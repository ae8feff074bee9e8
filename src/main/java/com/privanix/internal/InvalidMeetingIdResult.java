package com.privanix.internal;

/**
 * Join failure: the meeting id is not valid.
 */
public class InvalidMeetingIdResult implements FailureReason {}
