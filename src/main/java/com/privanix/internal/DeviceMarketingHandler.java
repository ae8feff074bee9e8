package com.privanix.internal;

/**
 * Handles no inbound messages or requests, and maps every error to no specific action.
 */
public class DeviceMarketingHandler extends AbstractHandler {
    public DeviceMarketingHandler(ServiceManager manager) {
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
    public void submitEmail(String email, final Listener callback) {
        publish(new EmptyEventContainer.EmptyEventA());
        SaveMarketingEmailAction saveMarketingEmailAction = new SaveMarketingEmailAction(getConfig().getDeviceId(), email);
        sendWithTimeout(saveMarketingEmailAction, false, new MeetingHandle() {
            @Override
            protected void onEvent(Object event) {
                if (event instanceof StatusSuccessMessage) {
                    EmptyEventContainer.EmptyEventB succeededEvent = new EmptyEventContainer.EmptyEventB();
                    publish(succeededEvent);
                    invokeSuccessCallback(callback);
                    return;
                }
                Action lookup = lookup(event);
                EmptyEventContainer.TargetedEmptyEvent failedEvent = new EmptyEventContainer.TargetedEmptyEvent(lookup);
                publish(failedEvent);
                invokeFailureCallback(callback, failedEvent);
            }
        }, getConfig().getMarketingTimeout());
    }

    /**
     * Arguments are passed to the action in this exact order, so any reordering here must match
     * its constructor.
     */
    public void submitDetails(String email, String firstName, String lastName, String phone, String country, String company, String message, final Listener listener) {
        publish(new EmptyEventSet.EmptySetEventA());
        SaveMarketingInfoAction saveMarketingInfoAction = new SaveMarketingInfoAction(getConfig().getDeviceId(), email, firstName, lastName, phone, company, country, message);
        sendWithTimeout(saveMarketingInfoAction, false, new MeetingHandle() {
            @Override
            protected void onEvent(Object event) {
                if (event instanceof StatusSuccessMessage) {
                    EmptyEventSet.EmptySetEventB succeededEvent = new EmptyEventSet.EmptySetEventB();
                    publish(succeededEvent);
                    invokeSuccessCallback(listener);
                    return;
                }
                Action lookup = lookup(event);
                EmptyEventSet.TargetedSetEvent failedEvent = new EmptyEventSet.TargetedSetEvent(lookup);
                publish(failedEvent);
                invokeFailureCallback(listener, failedEvent);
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
