package com.privanix.internal;

/**
 * Abstract base class for the messages received from and sent to the app server.
 * Each message names its server-side class and the service it belongs to.
 */
public abstract class ServiceMessage {
    /**
     * Subclasses return a fixed server-side class name, usually their own constant.
     */
    abstract protected String getServerMessageClassName();
    abstract protected String getServiceName();
}
