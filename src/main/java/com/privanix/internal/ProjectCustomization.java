package com.privanix.internal;

/**
 * Used for deserializing the "projectCustomization" data of a DeviceProjectCustomizationUpdated message.
 */
public class ProjectCustomization extends MeetingServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectCustomization";

    public ProjectCustomizationHomepage deviceProjectCustomizationHomepage;
    public ProjectCustomizationTheme deviceProjectCustomizationTheme;

    /**
     * Both parts start null.
     */
    public ProjectCustomization() {
    }

    public ProjectCustomization(ProjectCustomizationHomepage projectCustomizationHomepage, ProjectCustomizationTheme projectCustomizationTheme) {
        this.deviceProjectCustomizationHomepage = projectCustomizationHomepage;
        this.deviceProjectCustomizationTheme = projectCustomizationTheme;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * Either part may be null. Each is converted only when present and otherwise passed on as
     * null, so Customization can receive a null homepage, a null theme, or both.
     */
    public Customization toProjectCustomization() {
        HomepageContent homePage = null;
        ThemeColors theme = null;

        if (deviceProjectCustomizationHomepage != null) {
            homePage = deviceProjectCustomizationHomepage.toProjectCustomizationHomepage();
        }

        if (deviceProjectCustomizationTheme != null) {
            theme = deviceProjectCustomizationTheme.toProjectCustomizationTheme();
        }

        return new Customization(homePage, theme);
    }
}
