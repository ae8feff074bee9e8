package com.privanix.internal;

import java.util.List;

/**
 * Base of the service modules: sends their requests, publishes their events to the app's
 * listeners and their requests to the other modules.
 */
public abstract class AbstractHandler implements MessageHandler {
    protected ServiceManager host;
    protected ServiceManager context;
    private HandlerConfig config = null;

    public AbstractHandler(ServiceManager host) {
        this.host = host;
        this.context = host;
    }

    /**
     * To the app's listeners.
     */
    protected void publish(ReactorEvent event) {
        host.publishEvent(event);
    }

    /**
     * To the other modules' handleRequest.
     */
    protected void publish(ModuleRequest request) {
        host.broadcastRequest(request);
    }

    /**
     * connected is false for a request that may go out before a session exists; when no
     * connection is live it opens one for the request, which is dropped again after the timeout
     * unless a session takes it over.
     */
    protected void sendWithTimeout(ServiceMessage message, boolean connected, ResponseHandler handle, long timeout) {
        host.getRequestManager().submit(message, connected, handle, timeout);
        if (!connected && !host.getTransport().hasLiveConnection()) {
            host.getConnectionHandler().connectForRequest(message, timeout);
        }
    }

    /**
     * A failure: the listener gets the event wrapped in a FailedEvent.
     */
    protected void invokeFailureCallback(Listener listener, ReactorEvent event) {
        if (listener != null) {
            listener.onEvent(new FailedEvent(event));
        }
    }

    /**
     * A success: the listener gets a SucceededEvent.
     */
    protected void invokeSuccessCallback(Listener listener) {
        if (listener != null) {
            listener.onEvent(new SucceededEvent());
        }
    }

    protected FailureReason lookup(Object failure) {
        return host.resolveError(failure);
    }

    protected HandlerConfig getConfig() {
        if (config == null) {
            config = new HandlerConfig(host.getTransport().getOptions().getDeviceId());
        }
        return config;
    }

    protected MeetingManager getStore() {
        return host.getMeetingManager();
    }

    /**
     * Delivers the messages of a response at once and returns the events they published.
     */
    protected List<ReactorEvent> processBatch(List<ServiceMessage> messages) {
        host.startMessageLog();
        if (messages != null) {
            for (ServiceMessage message : messages) {
                host.deliverMessage(message, true);
            }
        }
        return host.drainMessageLog();
    }

    /**
     * Offers the request to every module and returns the events they published.
     */
    protected List<ReactorEvent> processRequest(ModuleRequest request) {
        host.startRequestLog();
        host.broadcastRequest(request);
        return host.drainRequestLog();
    }

    protected void processMessage(ServiceMessage message, boolean overrideWaiting) {
        host.deliverMessage(message, overrideWaiting);
    }

    protected void sendMessage(ServiceMessage message, boolean overrideWaiting) {
        host.deliverMessage(message, overrideWaiting);
    }

    /**
     * The modules mark on the flags what the current project and profile allow.
     */
    protected void queryPostingOptions(PostingOptions flags) {
        host.broadcastRequest(flags);
    }
}
