package com.privanix.internal;

import java.util.List;

public class StatusSuccessMessage extends ServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.reactor.StatusSuccess";

    /**
     * The codec resolves elements using the declared element type ServiceMessage.
     */
    public List<ServiceMessage> successMessages;

    // ServiceMessages have Java-only attributes that contain the service name as they are needed
    // to properly address the messages
    protected String serviceName = "N/A";

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    @Override
    public String getServiceName() {
        // Stays "N/A" after deserialization, because the codec skips serviceName.
        return serviceName;
    }
}
