/*
 * Keeps packets in write order: first the constructor array's items, then each addPacket call
 * appended after them.
 */
package com.privanix.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Packets written together, in order (the handshake).
 */
public class PacketBatch {
    private final List<Packet> packets = new ArrayList<Packet>();

    public PacketBatch(Packet[] packets) {
        this.packets.addAll(Arrays.asList(packets));
    }

    public void addPacket(Packet packet) {
        packets.add(packet);
    }

    /**
     * Returns the live list, so callers can change the batch directly.
     */
    public List<Packet> getPackets() {
        return packets;
    }
}
