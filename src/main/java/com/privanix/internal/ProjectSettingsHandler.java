/*
 * Keeps the latest project settings and publishes them as a ProjectSettingsEvent when a full list
 * or an update arrives, and again on a connected resume request so listeners regain the current
 * state.
 */
package com.privanix.internal;

/**
 * Keeps the project settings list and publishes it
 */
public class ProjectSettingsHandler extends AbstractHandler {
    ProjectSettings settingsList = null;

    public ProjectSettingsHandler(ServiceManager serviceManager) {
        super(serviceManager);
        // Runs on each construction and puts the same entries again.
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceProjectSettingsUpdated", ProjectSettingsUpdated.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceProjectSettingsList", ProjectSettingsList.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceProjectSetting", ProjectSetting.class);
    }

    @Override
    public FailureReason handleError(StatusFailureMessage status) {
        // Returns null, so no failure is recognized here.
        return null;
    }

    @Override
    public void handleMessage(ServiceMessage call) {
        ProjectSettingsEvent evt;
        if (call instanceof ProjectSettingsList) {
            settingsList = ((ProjectSettingsList) call).toProjectSettingsList();
            evt = new ProjectSettingsEvent(settingsList);
            publish(evt);
        } else if (call instanceof ProjectSettingsUpdated) {
            settingsList = ((ProjectSettingsUpdated) call).settings.toProjectSettingsList();
            evt = new ProjectSettingsEvent(settingsList);
            publish(evt);
        }
    }

    @Override
    public void handleRequest(ModuleRequest request) {
        if(request instanceof ResumeRequest){
            if(((ResumeRequest) request).isConnected()) {
                // Publishes null when no settings have arrived yet or after close.
                publish(new ProjectSettingsEvent(settingsList));
            }
        }
    }

    @Override
    public void close() {
        settingsList = null;
    }

}
