package com.privanix.internal;

import java.util.Map;

/**
 * Receives the transport's named events.
 */
public interface HookListener {
    void onHook(String eventName, Map<String, Object> data);
}
