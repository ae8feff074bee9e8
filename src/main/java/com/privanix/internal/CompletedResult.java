package com.privanix.internal;

/**
 * Marker FailureReason with no fields; its meaning comes only from the class.
 */
public class CompletedResult implements FailureReason {}
