/*
 * Packet with type code 66, expected first from the server; the reader is ignored.
 */
package com.privanix.internal;

public class WelcomePacket extends Packet {
    public WelcomePacket() {
        super(66);
    }
    
    public WelcomePacket(DataReader reader) {
        super(66);
    }
}
