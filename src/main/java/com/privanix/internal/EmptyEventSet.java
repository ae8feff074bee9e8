package com.privanix.internal;

/**
 * Groups field-less events. The nested types extend AbstractEvent, not this class, and only
 * TargetedSetEvent holds data.
 */
public class EmptyEventSet extends AbstractEvent {

  public static class TargetedSetEvent extends AbstractEvent implements Targetable {
    Action target = null;

    public TargetedSetEvent(Action target) {
      this.target = target;
    }

    public Action getTarget() {
      return this.target;
    }
  }

  public static class EmptySetEventA extends AbstractEvent {
  }

  public static class EmptySetEventB extends AbstractEvent {
  }
}
