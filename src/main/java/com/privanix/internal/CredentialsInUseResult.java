package com.privanix.internal;

/**
 * Join failure: the credentials are in use on several devices.
 */
public class CredentialsInUseResult implements FailureReason {}
