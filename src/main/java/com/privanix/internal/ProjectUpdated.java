/*
 * Notice carrying the full updated Project; Project.toProject turns that into a ProjectRecord.
 */
package com.privanix.internal;

public class ProjectUpdated extends MeetingServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectUpdated";

    public Project project;

    public ProjectUpdated() {
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
