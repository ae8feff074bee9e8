/*
 * Authentication events: a failure event that exposes a FailureReason, and an event that carries
 * OAuth2 info and takes its name from that info's auth type.
 */
package com.privanix.internal;

public class AuthEvent extends NamedEvent {

  public static class Failed extends AuthEvent implements FailureEvent {
    private FailureReason reason;

    public Failed() {
    }

    public FailureReason getReason() {
      return this.reason;
    }
  }

  public static class OAuth2InfoEvent extends AuthEvent {
    private OAuth2Info info = null;

    public OAuth2InfoEvent(OAuth2Info info) {
      // info must be non-null, since its authType becomes the event name.
      this.info = info;
      this.name = info.authType;
    }

    public OAuth2Info getInfo() {
      return this.info;
    }
  }
}
