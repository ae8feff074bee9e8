package com.privanix.internal;

public class StatusFailureMessage extends ServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.reactor.StatusFailure";

    public ExceptionMessage exceptionData;
    public String exceptionName;

    // ServiceMessages have Java-only attributes that contain the service name as they are needed
    // to properly address the messages
    protected String serviceName = "N/A";

    /**
     * JsonMessageCodec instantiates messages through this public no-arg constructor.
     */
    public StatusFailureMessage() {

    }

    public StatusFailureMessage(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * The codec skips serviceName, so this stays "N/A" after deserialization.
     */
    @Override
    public String getServiceName() {
        return serviceName;
    }
}
