package com.privanix.internal;

/**
 * SurveyFlags data events, carried by value, by id, or as both together with a target.
 */
public class FlagsTargetEventSet extends AbstractDataEvent {

  public static class FlagsSetEvent extends FlagsTargetEventSet {
    private SurveyFlags flags = null;

    public FlagsSetEvent(SurveyFlags flags) {
      this.flags = flags;
    }
  }

  public static class IdSetEvent extends FlagsTargetEventSet {
    Integer id = null;

    public IdSetEvent(Integer id) {
      this.id = id;
    }
  }

  /**
   * Declares its own id and flags fields. It shares no state with the sibling classes.
   */
  public static class TargetedFlagsSetEvent extends FlagsTargetEventSet implements Targetable {
    public TargetedFlagsSetEvent(Action target, Integer id, SurveyFlags flags) {
      this.target = target;
      this.id = id;
      this.flags = flags;
    }

    public Action getTarget() {
      return this.target;
    }

    Action target = null;
    Integer id = null;
    SurveyFlags flags = null;
  }
}
