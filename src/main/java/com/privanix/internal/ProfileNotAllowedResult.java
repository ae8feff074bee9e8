package com.privanix.internal;

/**
 * Discussion failure: the project does not allow posts with a profile.
 */
public class ProfileNotAllowedResult implements FailureReason {}
