/*
 * Failure reason without data; reasons are told apart by their class.
 */
package com.privanix.internal;

public class UnknownFailureResult implements FailureReason {}
