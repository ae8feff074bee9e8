package com.privanix.internal;

/**
 * Base class for messages exchanged with the meeting service ("meetingservice-1_0").
 */
public abstract class MeetingServiceMessage extends ServiceMessage {

    @Override //ServiceMessage
    public String getServiceName() {
        return DEVICE_MEETING_SERVICE;
    }

    /**
     * All subclasses report this name; changing it moves every one.
     */
    static final String DEVICE_MEETING_SERVICE = "meetingservice-1_0";

}
