package com.privanix.internal;

/**
 * Title and text are set only here; there are no setters.
 */
public class TermsAndConditions {
    private String title;
    private String text;

    public TermsAndConditions(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
