package com.privanix.internal;

import java.util.List;

/**
 * Correct answer given as <code>DoubleRange</code> values.
 */
public class CorrectRanges extends CorrectAnswer {

    private List<DoubleRange> ranges;

    /**
     * Creates a new <code>CorrectRanges</code> with the specified question id and ranges.
     * @param name Name.
     * @param ranges <code>DoubleRanges</code> used by this entity.
     */
    public CorrectRanges(String questionId, List<DoubleRange> ranges) {
        super(questionId);
        // The list is kept by reference and may be null; individual ranges may carry null bounds.
        this.ranges = ranges;
    }

    /**
     * Accessor for ranges.
     * @return the <code>DoubleRanges</code> associated with this entity.
     */
    public List<DoubleRange> getRanges() {
        return ranges;
    }
}
