package com.privanix.internal;

/**
 * Join failure: registration for the project is closed.
 */
public class RegistrationClosedResult implements FailureReason {}
