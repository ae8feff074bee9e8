package com.privanix.internal;

/**
 * Poll failure: the poll is not open for answers.
 */
public class PollNotOpenResult implements FailureReason {}
