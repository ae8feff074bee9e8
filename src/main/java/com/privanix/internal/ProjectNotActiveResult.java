package com.privanix.internal;

/**
 * Join failure: the project is not active.
 */
public class ProjectNotActiveResult implements FailureReason {}
