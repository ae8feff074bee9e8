package com.drabevan.reactor.appuilib.discussion;

import com.privanix.internal.AbstractDataEvent;

/**
 * Contract between the discussion host and message handling; handleEvent receives every data
 * event.
 */
public interface MessageController {
    MessageAdapter getAdapter();
    void handleEvent(AbstractDataEvent event);
    void sendMessage(String message);
    void onResume();
    void onPause();
}
