package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

public class OpenTextResult extends QuestionResult {

    private List<String> responses = new ArrayList<String>();

    public OpenTextResult(String pollId, String questionId, List<String> responses) {
        super(pollId, questionId);
        // Replaces the default empty list, so a null argument leaves responses null.
        this.responses = responses;
    }

    public List<String> getResponses() {
        return responses;
    }
}
