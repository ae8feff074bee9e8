package com.privanix.internal;

import java.util.Vector;

/**
 * What ReactorConnection needs from its channel (ConnectionThread).
 */
public interface SessionCallbacks {
    void onConnect();

    void sendPacket(Packet p, boolean push);

    void sendAll(Vector packets);

    void disconnect();

    boolean isConnected();

    boolean isReady();

    boolean isClosed();

    boolean isRunning();
}
