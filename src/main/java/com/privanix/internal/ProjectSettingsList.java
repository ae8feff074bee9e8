/*
 * Settings of one project as received from the server; toProjectSettingsList copies them into
 * NameValue pairs inside a ProjectSettings.
 */
package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Used for deserializing the "settings" data of a DeviceProjectSettingsUpdated message.
 */
public class ProjectSettingsList extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectSettingsList";


    public Integer projectId;
    public List<ProjectSetting> projectSettings;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * projectSettings must not be null, or the loop throws NullPointerException; an empty list
     * gives empty settings. Pairs keep their order and duplicate keys are all kept.
     */
    public ProjectSettings toProjectSettingsList() {
        List<NameValue> settings = new ArrayList<>();
        for (ProjectSetting setting : projectSettings) {
            settings.add(new NameValue(setting.key, setting.value));
        }
        return new ProjectSettings(projectId, settings);
    }
}
