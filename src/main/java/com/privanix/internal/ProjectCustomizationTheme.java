/*
 * Theme part sent by the server as a map of property names to values; toProjectCustomizationTheme
 * hands that map to a new ThemeColors.
 */
package com.privanix.internal;

import java.util.Map;

/**
 * Theme part of a ProjectCustomization.
 */
public class ProjectCustomizationTheme extends MeetingServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectCustomizationTheme";

    public Map<String, String> projectThemeProperties;
    public Integer projectId;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * The map is passed as is, null included; projectId is not passed on.
     */
    public ThemeColors toProjectCustomizationTheme() {
        return new ThemeColors(projectThemeProperties);
    }
}
