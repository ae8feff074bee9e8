package com.privanix.internal;

/**
 * Survey failure: the server reported an error while processing an answer.
 */
public class ProcessErrorResult implements FailureReason {}
