/*
 * Empty class with no members, so it performs and stores nothing.
 */
package com.privanix.internal;

public class ActionHelper {

}
