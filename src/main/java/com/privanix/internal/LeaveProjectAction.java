/*
 * Request to leave a project, identified by its id alone.
 */
package com.privanix.internal;

public class LeaveProjectAction extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceLeaveProjectAction";

    public Integer projectId;

    public LeaveProjectAction(Integer projectId) {
        this.projectId = projectId;
    }
    
    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
