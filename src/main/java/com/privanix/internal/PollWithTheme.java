package com.privanix.internal;

/**
 * Pairs a poll with its colours; neither argument is checked, so either may be null.
 */
public class PollWithTheme {
    private MeetingDetails poll;
    private ThemeColors theme;

    public PollWithTheme(MeetingDetails poll, ThemeColors theme) {
        this.poll = poll;
        this.theme = theme;
    }

    public MeetingDetails getPoll() {
        return poll;
    }

    public ThemeColors getTheme() {
        return theme;
    }
}
