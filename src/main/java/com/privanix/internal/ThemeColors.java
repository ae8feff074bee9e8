/*
 * Wraps a map of theme color strings and reads four of them by fixed key.
 */
package com.privanix.internal;

import java.util.Map;

public class ThemeColors {
    private Map<String, String> colors;
    public ThemeColors(Map<String, String> colors) {
        this.colors = colors;
    }

    public String getHeaderBackgroundColor() {
        // A key absent from the map yields null, so callers need a fallback color.
        return colors.get("headerBackgroundColor");
    }

    public String getResultsAndSelectionsColor() {
        return colors.get("resultsAndSelectionsColor");
    }

    public String getMainTextColor() {
        return colors.get("mainTextColor");
    }

    public String getHeaderTextColor() {
        return colors.get("headerTextColor");
    }
}
