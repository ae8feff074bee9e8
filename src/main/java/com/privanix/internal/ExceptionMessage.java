/*
 * Describes a server exception message; unlike the service-specific bases, its service name is a
 * mutable field that defaults to "N/A" instead of a constant.
 */
package com.privanix.internal;

public class ExceptionMessage extends ServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.common.api.Exception";

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    @Override //ServiceMessage
    public String getServiceName() {
        return serviceName;
    }

    protected String serviceName = "N/A";

}
