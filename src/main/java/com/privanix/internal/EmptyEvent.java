package com.privanix.internal;

/**
 * Event without data.
 */
public class EmptyEvent implements Event {

}
