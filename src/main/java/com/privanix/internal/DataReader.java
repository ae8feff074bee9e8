/*
 * Reads packet body fields from a stream: ints, bytes, and int-length-prefixed byte arrays and
 * UTF-8 strings.
 */
package com.privanix.internal;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the fields of a packet body in the order and form Packet writes them.
 */
public class DataReader {
    private final DataInputStream in;

    public DataReader(DataInputStream in) {
        this.in = in;
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public byte readByte() throws IOException {
        return in.readByte();
    }

    public byte[] readBytes() throws IOException {
        int length = in.readInt();
        // Unlike readString, -1 is rejected here too, so the result is never null.
        if (length < 0) {
            throw new IOException("Negative field length " + length);
        }
        byte[] b = new byte[length];
        in.readFully(b);
        return b;
    }

    /**
     * Length -1 means null and other negatives fail; readFully throws EOFException if fewer than
     * length bytes remain.
     */
    public String readString() throws IOException {
        int length = in.readInt();
        if (length == -1) {
            return null;
        }
        if (length < 0) {
            throw new IOException("Negative field length " + length);
        }
        byte[] b = new byte[length];
        in.readFully(b);
        return new String(b, Packet.UTF8);
    }
}
