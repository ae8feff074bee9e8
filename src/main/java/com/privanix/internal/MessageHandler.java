package com.privanix.internal;

/**
 * A module as ServiceManager sees it: failures, incoming messages and requests from other
 * modules are offered to every registered handler.
 */
public interface MessageHandler {
    /**
     * Returns the action for a failure this module knows, or null.
     */
    FailureReason handleError(StatusFailureMessage failure);

    void handleMessage(ServiceMessage message);

    void handleRequest(ModuleRequest request);

    /**
     * Forgets the session state.
     */
    void close();
}
