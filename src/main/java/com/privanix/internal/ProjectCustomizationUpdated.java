package com.privanix.internal;

/**
 * This class deserializes the DeviceProjectCustomizationUpdated message.
 * The project customization can contain customization data for the session homepage, and/or
 * customization data for the theme.
 */
public class ProjectCustomizationUpdated extends MeetingServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectCustomizationUpdated";

    public ProjectCustomization projectCustomization;
    /**
     * projectId also sits inside the nested homepage and theme parts. Nothing here checks that the
     * values match.
     */
    public Integer projectId;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
