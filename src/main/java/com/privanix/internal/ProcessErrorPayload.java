package com.privanix.internal;

/**
 * Survey failure: the server reported an error while processing an answer.
 */
public class ProcessErrorPayload implements Action {}
