package com.privanix.internal;

/**
 * The user session of a sign-in. The nested types extend AuthEvent, not this class.
 */
public class PayloadEventContainer extends NamedEvent {

  public static class Failed extends AuthEvent implements FailureEvent {
    private FailureReason reason;

    public Failed() {
    }

    public FailureReason getReason() {
      return this.reason;
    }
  }

  public static class Received extends AuthEvent {
    private UserSession userSession = null;

    /**
     * Only the payload is stored here; the inherited name is left unset.
     */
    public Received(UserSession userSession) {
      this.userSession = userSession;
    }

    public UserSession getUserSession() {
      return this.userSession;
    }
  }
}
