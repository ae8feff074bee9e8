package com.privanix.internal;

public class ResultEvent implements Event {

    Event2 payload = null;

    public ResultEvent(Event2 payload) {
        this.payload = payload;
    }

    /**
     * A payload that is not Targetable, including null, yields a new EmptyPayload rather than
     * null.
     */
    public Action getResult() {
        if (payload instanceof Targetable) {
            return ((Targetable)payload).getTarget();
        } else {
            return new EmptyPayload();
        }
    }

    public Event2 getPayload() {
        return payload;
    }
}
