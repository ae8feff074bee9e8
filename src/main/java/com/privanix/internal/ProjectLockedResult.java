package com.privanix.internal;

/**
 * Join failure: the project is locked.
 */
public class ProjectLockedResult implements FailureReason {}
