package com.privanix.internal;

import java.util.Date;

public class SessionRecord extends BaseSurveyRecord {
    /**
     * Passes every argument to BaseSurveyRecord in the same order, with open before closed.
     */
    public SessionRecord(
            Integer id, String title, String description, boolean open, boolean closed, boolean answered, boolean split, Date date) {
        super(id, title, description, open, closed, answered, split, date);
    }
}
