package com.privanix.internal;

/**
 * Field-less Action, distinguished from other results by its type alone.
 */
public class ParseErrorResult implements Action {}
