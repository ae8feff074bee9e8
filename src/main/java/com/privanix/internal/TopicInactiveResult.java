package com.privanix.internal;

/**
 * Discussion failure: the topic no longer accepts posts.
 */
public class TopicInactiveResult implements FailureReason {}
