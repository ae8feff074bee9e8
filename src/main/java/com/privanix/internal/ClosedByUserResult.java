package com.privanix.internal;

/**
 * Field-less Action; receivers recognise it by class, so instances are interchangeable.
 */
public class ClosedByUserResult implements Action {}
