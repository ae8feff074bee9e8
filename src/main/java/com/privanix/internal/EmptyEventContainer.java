package com.privanix.internal;

/**
 * Groups field-less events. The nested types extend AbstractEvent, not this class, and only
 * TargetedEmptyEvent holds data.
 */
public class EmptyEventContainer extends AbstractEvent {

  public static class TargetedEmptyEvent extends AbstractEvent implements Targetable {
    Action target = null;

    public TargetedEmptyEvent(Action target) {
      this.target = target;
    }

    public Action getTarget() {
      return this.target;
    }
  }

  public static class EmptyEventA extends AbstractEvent {
  }

  public static class EmptyEventB extends AbstractEvent {
  }
}
