/*
 * Sends marketing data for the configured device id, either an email alone or a fuller contact
 * record, and reports each outcome twice: as a published Started, Succeeded or Failed event and
 * through the caller's listener. Both methods use the marketing timeout from the config and pass
 * false to sendWithTimeout. The error, message, request and close hooks do nothing, so handleError
 * maps no failure to a reason of its own.
 */
package com.privanix.internal;

public class DeviceCommandHandler extends AbstractHandler {
    public DeviceCommandHandler(ServiceManager manager) {
        super(manager);
    }

    @Override
    public FailureReason handleError(StatusFailureMessage error) {
        return null;
    }

    @Override
    public void handleMessage(ServiceMessage message) {
    }

    public void submitEmail(String email, final Listener callback) {
        publish(new MarketingEmailEvents.Started());
        SaveMarketingEmailAction saveMarketingEmailAction = new SaveMarketingEmailAction(getConfig().getDeviceId(), email);
        sendWithTimeout(saveMarketingEmailAction, false, new ResponseHandler() {
            @Override
            protected void onEvent(Object event) {
                // Any reply other than StatusSuccessMessage is turned into a reason by lookup, and
                // the Failed event is published before the failure callback runs.
                if (event instanceof StatusSuccessMessage) {
                    MarketingEmailEvents.Succeeded succeededEvent = new MarketingEmailEvents.Succeeded();
                    publish(succeededEvent);
                    invokeSuccessCallback(callback);
                    return;
                }
                FailureReason reason = lookup(event);
                MarketingEmailEvents.Failed failedEvent = new MarketingEmailEvents.Failed(reason);
                publish(failedEvent);
                invokeFailureCallback(callback, failedEvent);
            }
        }, getConfig().getMarketingTimeout());
    }

    public void submitDetails(String email, String firstName, String lastName, String phone, String country, String company, String message, final Listener listener) {
        publish(new MarketingInfoEvents.Started());
        // The action takes company before country, the reverse of this method's parameter order.
        SaveMarketingInfoAction saveMarketingInfoAction = new SaveMarketingInfoAction(getConfig().getDeviceId(), email, firstName, lastName, phone, company, country, message);
        sendWithTimeout(saveMarketingInfoAction, false, new ResponseHandler() {
            @Override
            protected void onEvent(Object event) {
                // As in submitEmail, the event is published before the listener is told, on both
                // the success and the failure path.
                if (event instanceof StatusSuccessMessage) {
                    MarketingInfoEvents.Succeeded succeededEvent = new MarketingInfoEvents.Succeeded();
                    publish(succeededEvent);
                    invokeSuccessCallback(listener);
                    return;
                }
                FailureReason reason = lookup(event);
                MarketingInfoEvents.Failed failedEvent = new MarketingInfoEvents.Failed(reason);
                publish(failedEvent);
                invokeFailureCallback(listener, failedEvent);
            }
        }, getConfig().getMarketingTimeout());
    }

    @Override
    public void handleRequest(ModuleRequest data) {
    }

    @Override
    public void close() {
    }
}
