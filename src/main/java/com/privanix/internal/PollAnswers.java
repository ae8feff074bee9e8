/*
 * Holds one poll's answers within a session as passed, converting only the poll id.
 */
package com.privanix.internal;

import java.util.List;

public class PollAnswers {
    private Integer sessionId;
    private String pollId;
    private List<NamedItem> answers;
    private Integer interactionId;


    /**
     * The poll id is kept as a string. A null second argument
     * throws NullPointerException.
     */
    public PollAnswers(Integer sessionId, Integer pollId, List<NamedItem> answers, Integer interactionId) {
        this.sessionId = sessionId;
        // Stores the decimal form, so poll 42 is kept and returned by getPollId as "42".
        this.pollId = pollId.toString();
        this.answers = answers;
        this.interactionId = interactionId;
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public String getPollId() {
        return pollId;
    }

    /**
     * Returns the list the constructor received, so the caller's later changes show through here.
     */
    public List<NamedItem> getAnswers() {
        return answers;
    }

    public Integer getInteractionId() {
        return interactionId;
    }
}
