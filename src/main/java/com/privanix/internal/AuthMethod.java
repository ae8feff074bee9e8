/*
 * Abstract named authorization method: authorization starts from OAuth data and an access code,
 * then a result event arrives.
 */
package com.privanix.internal;

public abstract class AuthMethod {

    public AuthMethod() { }

    public abstract String getName();
    public abstract void startAuthorization(OAuth2Info oAuth2Info, String accessCode);
    public abstract void onResult(NamedEvent event);

    @Override
    public String toString() {
        return this.getName();
    }
}
