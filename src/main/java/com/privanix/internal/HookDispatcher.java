/*
 * Listeners run one after another on the caller's thread in the order they were added; an
 * exception from one stops delivery to those after it.
 */
package com.privanix.internal;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the transport's named events to every registered listener.
 */
public class HookDispatcher {
    /**
     * Copy-on-write, so a handler added during dispatch is not seen by the loop already running.
     */
    private final List<HookListener> handlers = new CopyOnWriteArrayList<HookListener>();

    public void addHandler(HookListener handler) {
        handlers.add(handler);
    }

    public void dispatch(String eventName, Map<String, Object> data) {
        for (HookListener handler : handlers) {
            handler.onHook(eventName, data);
        }
    }
}
