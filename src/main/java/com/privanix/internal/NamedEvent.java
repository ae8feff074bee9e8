/*
 * Base for reactor events that carry a public name, which subclasses fill in.
 */
package com.privanix.internal;

public abstract class NamedEvent implements ReactorEvent {
  public String name;
}
