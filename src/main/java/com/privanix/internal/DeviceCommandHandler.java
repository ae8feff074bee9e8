package com.privanix.internal;

/**
 * Handles no inbound messages or requests, and maps every error to no specific action.
 */
public class DeviceCommandHandler extends AbstractHandler {
    public DeviceCommandHandler(ServiceManager manager) {
        super(manager);
    }

    @Override
    public Action handleError(StatusFailureMessage error) {
        return null;
    }

    @Override
    public void handleMessage(ServiceMessage message) {
    }

    /**
     * Sends the code with the configured device id. A success publishes Succeeded and runs the
     * empty callback; any other event is mapped through lookup into a failure.
     */
    public void submitCode(String code, final Listener callback) {
        publish(new SaveMarketingEmailEvent.Started());
        SaveMarketingEmailAction saveMarketingEmailAction = new SaveMarketingEmailAction(getConfig().getDeviceId(), code);
        sendWithTimeout(saveMarketingEmailAction, false, new MeetingHandle() {
            @Override
            protected void onEvent(Object event) {
                if (event instanceof StatusSuccessMessage) {
                    SaveMarketingEmailEvent.Succeeded succeededEvent = new SaveMarketingEmailEvent.Succeeded();
                    publish(succeededEvent);
                    invokeEmptyCallback(callback);
                    return;
                }
                Action lookup = lookup(event);
                SaveMarketingEmailEvent.Failed failedEvent = new SaveMarketingEmailEvent.Failed(lookup);
                publish(failedEvent);
                invokeCallback(callback, failedEvent);
            }
        }, getConfig().getMarketingTimeout());
    }

    /**
     * Arguments are passed to the action in this exact order, so any reordering here must match
     * its constructor.
     */
    public void submitDetails(String name, String email, String lastName, String firstName, String phone, String mobile, String company, final Listener listener) {
        publish(new SaveMarketingInfoEvent.Started());
        SaveMarketingInfoAction saveMarketingInfoAction = new SaveMarketingInfoAction(getConfig().getDeviceId(), name, email, lastName, firstName, phone, mobile, company);
        sendWithTimeout(saveMarketingInfoAction, false, new MeetingHandle() {
            @Override
            protected void onEvent(Object event) {
                if (event instanceof StatusSuccessMessage) {
                    SaveMarketingInfoEvent.Succeeded succeededEvent = new SaveMarketingInfoEvent.Succeeded();
                    publish(succeededEvent);
                    invokeEmptyCallback(listener);
                    return;
                }
                Action lookup = lookup(event);
                SaveMarketingInfoEvent.Failed failedEvent = new SaveMarketingInfoEvent.Failed(lookup);
                publish(failedEvent);
                invokeCallback(listener, failedEvent);
            }
        }, getConfig().getMarketingTimeout());
    }

    @Override
    public void handleRequest(BaseHolder data) {
    }

    @Override
    public void close() {
    }
}
