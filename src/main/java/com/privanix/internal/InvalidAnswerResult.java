package com.privanix.internal;

/**
 * Survey failure: the answer did not pass validation against its question.
 */
public class InvalidAnswerResult implements FailureReason {}
