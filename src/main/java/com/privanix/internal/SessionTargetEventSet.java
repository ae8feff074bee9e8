package com.privanix.internal;

/**
 * SurveySession data events, carried by value, by id, or as both together with a target.
 */
public class SessionTargetEventSet extends AbstractDataEvent {

  public static class SessionSetEvent extends SessionTargetEventSet {
    SurveySession session = null;

    public SessionSetEvent(SurveySession session) {
      this.session = session;
    }
  }

  public static class IdSessionSetEvent extends SessionTargetEventSet {
    Integer id = null;

    public IdSessionSetEvent(Integer id) {
      this.id = id;
    }
  }

  /**
   * Declares its own id and session fields. Only this class exposes id and target through getters.
   */
  public static class TargetedSessionSetEvent extends SessionTargetEventSet implements Targetable {
    public TargetedSessionSetEvent(Action target, Integer id, SurveySession session) {
      this.target = target;
      this.id = id;
      this.session = session;
    }

    public Action getTarget() {
      return this.target;
    }

    public Integer getId() {
      return this.id;
    }

    Action target = null;
    Integer id = null;
    SurveySession session = null;
  }
}
