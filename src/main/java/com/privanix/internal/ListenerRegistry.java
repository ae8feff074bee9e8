package com.privanix.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A module registered with ServiceManager: its message handlers and the event listeners
 * subscribed under a tag.
 */
public class ListenerRegistry {
    protected ServiceManager host;

    private final List<MessageHandler> handlers = new ArrayList<MessageHandler>();
    private final Map<Object, EventListener> listeners = new LinkedHashMap<Object, EventListener>();

    public ListenerRegistry(ServiceManager host) {
        this.host = host;
    }

    public void addHandlers(MessageHandler... newHandlers) {
        handlers.addAll(Arrays.asList(newHandlers));
    }

    public List<MessageHandler> getHandlers() {
        return handlers;
    }

    /**
     * A copy, so a listener may subscribe or unsubscribe while an event is delivered.
     */
    public synchronized List<EventListener> getListeners() {
        return new ArrayList<EventListener>(listeners.values());
    }

    /**
     * Registers the listener under the tag. The result's tag is the number of registered
     * listeners.
     */
    public TagResult subscribe(Object handlerTag, EventListener handler) {
        TagResult result;
        synchronized (this) {
            if (listeners.containsKey(handlerTag)) {
                result = new TagResult.AlreadySubscribedResult(listeners.size(), handlerTag.getClass().getName());
            } else {
                listeners.put(handlerTag, handler);
                result = new TagResult.SubscribedResult(listeners.size(), true);
            }
        }
        host.updateHealthCheck();
        return result;
    }

    /**
     * Removes the listener registered under the tag.
     */
    public HandlerResult unsubscribe(Object handlerTag) {
        HandlerResult result;
        synchronized (this) {
            if (listeners.remove(handlerTag) != null) {
                result = new HandlerResult.UnsubscribedResult(listeners.size());
            } else {
                result = new HandlerResult.NotSubscribedResult(listeners.size(), handlerTag.getClass().getName());
            }
        }
        host.updateHealthCheck();
        return result;
    }
}
