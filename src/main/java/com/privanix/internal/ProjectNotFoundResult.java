package com.privanix.internal;

/**
 * Join failure: no project has the access code (also an access code that is empty after stripping non-digits).
 */
public class ProjectNotFoundResult implements FailureReason {}
