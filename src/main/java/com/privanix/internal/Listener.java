package com.privanix.internal;

/**
 * Receives events.
 */
public interface Listener {

    /**
     * Called with an event.
     * @param event The event.
     */
    void onEvent(Event event);
}
