package com.privanix.internal;

/**
 * Event without data.
 */
public class SucceededEvent implements Event {

}
