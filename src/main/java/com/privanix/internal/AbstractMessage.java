package com.privanix.internal;

/**
 * Base for the message events; it adds nothing beyond marking them Event2.
 */
public abstract class AbstractMessage implements Event2 {

}
