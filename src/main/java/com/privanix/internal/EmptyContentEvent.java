package com.privanix.internal;

/**
 * Field-less content events. Both nested types extend this class.
 */
public class EmptyContentEvent extends AbstractContentEvent {

  public static class EmptyContentEventA extends EmptyContentEvent {
  }

  public static class EmptyContentEventB extends EmptyContentEvent {
  }
}
