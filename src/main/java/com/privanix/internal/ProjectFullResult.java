package com.privanix.internal;

/**
 * Join failure: the project has no room for another participant.
 */
public class ProjectFullResult implements FailureReason {}
