/*
 * Packet of type 46 whose body is two strings, key then value, written by writeBody and read back
 * in that order.
 */
package com.privanix.internal;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A named string value: handshake entries, packet failure reports and server notices.
 * Body: key, value.
 */
public class KeyValuePacket extends Packet {
    public static final int TYPE = 46;

    private final String key;
    private final String value;

    public KeyValuePacket(String key, String value) {
        super(TYPE);
        this.key = key;
        this.value = value;
    }

    /**
     * An int value travels as its decimal text, so 30 becomes "30" and getValue returns it as a
     * string.
     */
    public KeyValuePacket(String key, int value) {
        this(key, Integer.toString(value));
    }

    /**
     * Must read key before value, matching writeBody, or the two would come back swapped.
     */
    public KeyValuePacket(DataReader reader) throws IOException {
        super(TYPE);
        this.key = reader.readString();
        this.value = reader.readString();
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
        writeString(out, key);
        writeString(out, value);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
