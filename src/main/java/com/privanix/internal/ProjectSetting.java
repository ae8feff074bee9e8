/*
 * Both fields are plain strings filled from the server message; nothing here checks or converts
 * them.
 */
package com.privanix.internal;

/**
 * A single key/value entry of a ProjectSettingsList.
 */
public class ProjectSetting extends MeetingServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectSetting";

    public String key;
    public String value;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
