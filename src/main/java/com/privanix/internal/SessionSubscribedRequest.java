/*
 * Module request holding a session id, set only in the constructor and read through getSessionId.
 */
package com.privanix.internal;

public class SessionSubscribedRequest extends ModuleRequest {
    private Integer sessionId;

    public SessionSubscribedRequest(Integer sessionId) {
        this.sessionId = sessionId;
    }

    public Integer getSessionId() {
        return this.sessionId;
    }
}
