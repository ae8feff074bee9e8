package com.privanix.internal;

public class FailedEvent implements Event {

    ReactorEvent payload = null;

    public FailedEvent(ReactorEvent payload) {
        this.payload = payload;
    }

    /**
     * A payload that is not FailureEvent, including null, yields a new UnknownFailureResult rather than
     * null.
     */
    public FailureReason getReason() {
        if (payload instanceof FailureEvent) {
            return ((FailureEvent)payload).getReason();
        } else {
            return new UnknownFailureResult();
        }
    }

    public ReactorEvent getPayload() {
        return payload;
    }
}
