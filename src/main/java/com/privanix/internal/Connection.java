/*
 * Writes each packet's toBytes frame to the output stream; send leaves flushing to the caller,
 * while sendBatch writes a batch's packets in order and flushes once at the end.
 */
package com.privanix.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The socket's stream pair; writes packets as frames.
 */
public class Connection {
    public InputStream input;
    public OutputStream output;

    public void send(Packet p) throws IOException {
        output.write(p.toBytes());
    }

    public void sendBatch(PacketBatch batch) throws IOException {
        for (Packet p : batch.getPackets()) {
            send(p);
        }
        flush();
    }

    public void flush() throws IOException {
        output.flush();
    }
}
