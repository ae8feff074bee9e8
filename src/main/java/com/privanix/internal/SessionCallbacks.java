/*
 * Channel operations a connection drives: opening and closing, sending packets, taking over a
 * packet queue, and four status checks.
 */
package com.privanix.internal;

import java.util.Vector;

/**
 * What ReactorConnection needs from its channel (ConnectionThread).
 */
public interface SessionCallbacks {
    void close();

    void sendPacket(Packet p, boolean push);

    void takeQueue(Vector packets);

    void open();

    boolean isConnected();

    boolean isConnecting();

    boolean isClosed();

    boolean isProcessing();
}
