package com.privanix.internal;

/**
 * Marker Action without state; any two instances carry identical information.
 */
public class ExpiredResult implements Action {}
