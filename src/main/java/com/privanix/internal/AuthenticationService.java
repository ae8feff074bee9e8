/*
 * Abstract base whose messages all report one fixed authentication service name.
 */
package com.privanix.internal;

public abstract class AuthenticationService extends ServiceMessage {

    @Override
    public String getServiceName() {
        return "authenticationservice-1_0";
    }

}
