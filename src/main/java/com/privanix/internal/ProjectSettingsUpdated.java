/*
 * Notice that a project's settings changed, the new list held in settings; it converts nothing,
 * and projectId sits beside the list's own projectId.
 */
package com.privanix.internal;

/**
 * This class deserializes the DeviceProjectSettingsUpdated message.
 */
public class ProjectSettingsUpdated extends MeetingServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectSettingsUpdated";

    public ProjectSettingsList settings;
    public Integer projectId;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

}
