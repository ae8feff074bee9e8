package com.privanix.internal;

/**
 * Sending the marketing form. The nested types extend MarketingModuleEvent, not this class, and
 * only Failed holds data.
 */
public class MarketingInfoEvents extends MarketingModuleEvent {

  public static class Failed extends MarketingModuleEvent implements FailureEvent {
    FailureReason reason = null;

    public Failed(FailureReason reason) {
      this.reason = reason;
    }

    public FailureReason getReason() {
      return this.reason;
    }
  }

  public static class Started extends MarketingModuleEvent {
  }

  public static class Succeeded extends MarketingModuleEvent {
  }
}
