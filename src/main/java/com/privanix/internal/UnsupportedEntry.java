package com.privanix.internal;

/**
 * Entity with both null ids
 */
public class UnsupportedEntry extends QuestionEntry {

    public UnsupportedEntry() {
        // Placeholder entity whose primary and secondary ids are both null.
        super(null, null);
    }
}
