package com.privanix.internal;

/**
 * Join failure: the server could not join the single- or multi-session project.
 */
public class JoinFailedResult implements FailureReason {}
