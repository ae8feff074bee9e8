/*
 * Empty class with no members, so it creates and holds nothing.
 */
package com.privanix.internal;

public class ActionFactory {

}
