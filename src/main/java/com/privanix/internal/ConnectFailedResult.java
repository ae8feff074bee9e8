package com.privanix.internal;

/**
 * Marker FailureReason without state; any two instances carry identical information.
 */
public class ConnectFailedResult implements FailureReason {}
