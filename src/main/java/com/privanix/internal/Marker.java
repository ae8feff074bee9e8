package com.privanix.internal;

/**
 * Carries no payload beyond the inherited active flag.
 */
public class Marker extends BaseHolder {}
