package com.privanix.internal;

/**
 * Marker Action with no fields; its meaning comes only from the class.
 */
public class InterruptedResult implements Action {}
