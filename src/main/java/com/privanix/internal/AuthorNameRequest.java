package com.privanix.internal;

/**
 * A user's display name changed; the discussion shows it on that user's messages.
 */
public class AuthorNameRequest extends ModuleRequest {
    /**
     * Both strings are assigned only in the constructor and may be null.
     */
    private String userId;
    private String name;

    public AuthorNameRequest(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
