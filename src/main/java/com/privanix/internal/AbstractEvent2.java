package com.privanix.internal;

/**
 * Groups session and connection events under Event2 and adds no members.
 */
public abstract class AbstractEvent2 implements Event2 {
}
