package com.privanix.internal;

/**
 * An event that names the Action it is addressed to.
 */
public interface Targetable extends Event2 {
  Action getTarget();
}
