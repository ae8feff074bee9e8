package com.privanix.internal;

/**
 * Carries no data beyond the inherited active flag.
 */
public class Placeholder extends BaseHolder {

}
