package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Correct numeric ranges for one question. getCorrectAnswers turns each min and max pair into a
 * DoubleRange.
 */
public class NumericQuestionCorrectAnswer extends VotingServiceMessage implements Answer {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceNumericQuestionCorrectAnswer";

    public Integer deviceVoteQuestionId;
    
    public List<NumericCorrectAnswer> correctAnswers;

    public List<DoubleRange> getCorrectAnswers() {
        // A null list returns null, not an empty list, so callers can tell "no data" from "no
        // ranges".
        if (correctAnswers == null) {
            return null;
        }
        List<DoubleRange> result = new ArrayList<DoubleRange>();
        for (NumericCorrectAnswer answer : correctAnswers) {
            result.add(new DoubleRange(answer.min, answer.max));
        }
        return result;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
