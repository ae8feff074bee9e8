package com.privanix.internal;

/**
 * Clearing a poll answer. The nested types all extend this class; only Failed holds data, its
 * FailureReason.
 */
public class PollClearEvents extends PollModuleEvent {

  public static class Failed extends PollClearEvents implements FailureEvent {
    FailureReason reason = null;

    public Failed(FailureReason reason) {
      this.reason = reason;
    }

    public FailureReason getReason() {
      return this.reason;
    }
  }

  public static class Started extends PollClearEvents {
  }

  public static class Succeeded extends PollClearEvents {
  }
}
