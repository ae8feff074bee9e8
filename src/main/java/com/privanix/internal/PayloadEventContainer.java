package com.privanix.internal;

/**
 * Groups payload events. The nested types extend AuthEvent, not this class.
 */
public class PayloadEventContainer extends NamedEvent {

  public static class TargetedEventContainer extends AuthEvent implements Targetable {
    private Action target;

    public TargetedEventContainer() {
    }

    public Action getTarget() {
      return this.target;
    }
  }

  public static class PayloadEvent extends AuthEvent {
    private AuthPayload payload = null;

    /**
     * Only the payload is stored here; the inherited name is left unset.
     */
    public PayloadEvent(AuthPayload payload) {
      this.payload = payload;
    }

    public AuthPayload getPayload() {
      return this.payload;
    }
  }
}
