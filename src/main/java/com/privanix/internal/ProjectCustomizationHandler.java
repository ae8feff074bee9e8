/*
 * Caches the latest project customization from the service and publishes it as a
 * CustomizationEvent, both when it arrives and again on each connected ResumeRequest. close clears
 * the cache, so a later resume publishes an event holding null until a new message comes.
 */
package com.privanix.internal;

/** Report the current ProjectCustomization object to anyone who asks */
public class ProjectCustomizationHandler extends AbstractHandler {

    /**
     * Null until the first customization message, and again after close.
     */
    Customization projectCustomization = null;
    public ProjectCustomizationHandler(ServiceManager serviceManager) {
        super(serviceManager);
    }

    @Override
    public FailureReason handleError(StatusFailureMessage statusFailure) {
        // Reports no failure reason for any error.
        return null;
    }
    @Override
    public void handleRequest(ModuleRequest param) {
        // Re-publish the cached customization when a set flag is received
        if(param instanceof ResumeRequest) {
            ResumeRequest boolValue = (ResumeRequest) param;
            // A ResumeRequest that is not connected publishes nothing.
            if(boolValue.isConnected()) {
                publish(new CustomizationEvent(projectCustomization));
            }
        }
    }
    @Override
    public void handleMessage(ServiceMessage message) {
        if (message instanceof ProjectCustomization) {
            ProjectCustomization customization =  (ProjectCustomization) message;
            this.projectCustomization = customization.toProjectCustomization();
            publish(new CustomizationEvent(projectCustomization));
        } else if (message instanceof ProjectCustomizationUpdated) {
            ProjectCustomizationUpdated updated = (ProjectCustomizationUpdated) message;
            this.projectCustomization = updated.projectCustomization.toProjectCustomization();
            publish(new CustomizationEvent(projectCustomization));
        }
    }

    @Override
    public void close() {
        projectCustomization = null;
    }
}
