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
        publish(new EmptyEventContainer.EmptyEventA());
        SaveMarketingEmailAction saveMarketingEmailAction = new SaveMarketingEmailAction(getConfig().getDeviceId(), code);
        sendWithTimeout(saveMarketingEmailAction, false, new MeetingHandle() {
            @Override
            protected void onEvent(Object event) {
                if (event instanceof StatusSuccessMessage) {
                    EmptyEventContainer.EmptyEventB succeededEvent = new EmptyEventContainer.EmptyEventB();
                    publish(succeededEvent);
                    invokeEmptyCallback(callback);
                    return;
                }
                Action lookup = lookup(event);
                EmptyEventContainer.TargetedEmptyEvent failedEvent = new EmptyEventContainer.TargetedEmptyEvent(lookup);
                publish(failedEvent);
                invokeCallback(callback, failedEvent);
            }
        }, getConfig().getMarketingTimeout());
    }

    /**
     * Arguments are passed to the action in this exact order, so any reordering here must match
     * its constructor.
     */
    public void submitDetails(String name, String email, String lastName, String firstName, String mobile, String phone, String company, final Listener listener) {
        publish(new EmptyEventSet.EmptySetEventA());
        SaveMarketingInfoAction saveMarketingInfoAction = new SaveMarketingInfoAction(getConfig().getDeviceId(), name, email, lastName, firstName, phone, mobile, company);
        sendWithTimeout(saveMarketingInfoAction, false, new MeetingHandle() {
            @Override
            protected void onEvent(Object event) {
                if (event instanceof StatusSuccessMessage) {
                    EmptyEventSet.EmptySetEventB succeededEvent = new EmptyEventSet.EmptySetEventB();
                    publish(succeededEvent);
                    invokeEmptyCallback(listener);
                    return;
                }
                Action lookup = lookup(event);
                EmptyEventSet.TargetedSetEvent failedEvent = new EmptyEventSet.TargetedSetEvent(lookup);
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
