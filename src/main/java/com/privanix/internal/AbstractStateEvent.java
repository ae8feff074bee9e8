package com.privanix.internal;

/**
 * Base for state events; it declares nothing beyond Event2.
 */
public abstract class AbstractStateEvent implements Event2 {

}
