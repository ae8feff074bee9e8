package com.privanix.internal;

/**
 * Field-less Action; the class itself is the only information it carries.
 */
public class PendingResult implements Action {}
