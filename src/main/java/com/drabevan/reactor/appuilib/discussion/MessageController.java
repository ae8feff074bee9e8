/*
 * The operations a discussion presenter offers: its adapter, event routing, message sending and
 * resume/pause hooks.
 */
package com.drabevan.reactor.appuilib.discussion;

import com.privanix.internal.DiscussionModuleEvent;

public interface MessageController {
    MessageAdapter getAdapter();
    void handleEvent(DiscussionModuleEvent event);
    void sendMessage(String message);
    void onResume();
    void onPause();
}
