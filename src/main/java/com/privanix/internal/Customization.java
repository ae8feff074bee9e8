package com.privanix.internal;

/**
 * Pairs a homepage with its colours; neither argument is checked, so either may be null.
 */
public class Customization {
    private HomepageContent homepage;
    private ThemeColors theme;

    public Customization(HomepageContent homepage, ThemeColors theme) {
        this.homepage = homepage;
        this.theme = theme;
    }

    public HomepageContent getHomepage() {
        return homepage;
    }

    public ThemeColors getTheme() {
        return theme;
    }
}
