package com.privanix.internal;

/**
 * A discussion topic as the app shows it. The ids are boxed and may be null, so unboxing them can
 * throw NullPointerException.
 */
public class MessageBoard {
    private Integer topicId;
    private Integer sessionId;
    private String name;
    private boolean active;
    private boolean deleted;

    /**
     * Values are stored unchecked.
     */
    public MessageBoard(
            Integer topicId,
            Integer sessionId,
            String name,
            boolean active,
            boolean deleted) {
        this.topicId = topicId;
        this.sessionId = sessionId;
        this.name = name;
        this.active = active;
        this.deleted = deleted;
    }
    public Integer getTopicId() {
        return topicId;
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isDeleted() {
        return deleted;
    }

}
