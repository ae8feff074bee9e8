package com.privanix.internal;

/**
 * Field-less events whose nested types all extend this class. Only the targeted variant holds
 * data, its Action.
 */
public class EmptyTargetEventSet extends AbstractEvent2 {

  public static class TargetedEmptySetEvent extends EmptyTargetEventSet implements Targetable {
    Action target = null;

    public TargetedEmptySetEvent(Action target) {
      this.target = target;
    }

    public Action getTarget() {
      return this.target;
    }
  }

  public static class EmptySetEventC extends EmptyTargetEventSet {
  }

  public static class EmptySetEventD extends EmptyTargetEventSet {
  }
}
