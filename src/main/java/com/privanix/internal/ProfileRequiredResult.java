package com.privanix.internal;

/**
 * Discussion failure: the project needs a profile to post (no anonymous posts).
 */
public class ProfileRequiredResult implements FailureReason {}
