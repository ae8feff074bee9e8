package com.privanix.internal;

public class AuthEvent extends NamedEvent {

  public static class TargetedEvent extends AuthEvent implements Targetable {
    private Action target;

    public TargetedEvent() {
    }

    public Action getTarget() {
      return this.target;
    }
  }

  public static class ResponseEvent extends AuthEvent {
    private AuthResponse response = null;

    /**
     * Copies the event name from the response, so a null response throws NullPointerException.
     */
    public ResponseEvent(AuthResponse response) {
      this.response = response;
      this.name = response.name;
    }

    public AuthResponse getResponse() {
      return this.response;
    }
  }
}
