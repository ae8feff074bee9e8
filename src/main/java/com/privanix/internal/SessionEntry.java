package com.privanix.internal;

public class SessionEntry {

    private Integer projectId;
    private Integer sessionId;
    private String name = null;
    private Boolean requiresPassword = null;

    /**
     * requiresPassword arrives as a primitive, so the boxed field is never null after construction.
     */
    public SessionEntry(Integer projectId, Integer sessionId, String name, boolean requiresPassword) {
        this.projectId = projectId;
        this.sessionId = sessionId;
        this.name = name;
        this.requiresPassword = requiresPassword;
    }

    public Integer getSessionId() {
        return sessionId;
    }
}
