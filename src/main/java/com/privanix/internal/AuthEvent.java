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
    private OAuth2Info response = null;

    /**
     * Copies the event name from the response, so a null response throws NullPointerException.
     */
    public ResponseEvent(OAuth2Info response) {
      this.response = response;
      this.name = response.authType;
    }

    public OAuth2Info getResponse() {
      return this.response;
    }
  }
}
