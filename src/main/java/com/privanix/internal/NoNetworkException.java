package com.privanix.internal;

import java.net.ProtocolException;

/**
 * The device reports no active network. As a ProtocolException it is reported to pending
 * requests as NetworkingNotAvailableException (ServiceEventHandler).
 */
public class NoNetworkException extends ProtocolException {
    public NoNetworkException() {
        super("No network available");
    }
}
