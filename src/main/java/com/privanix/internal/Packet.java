package com.privanix.internal;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * One frame on the wire: a 6-byte header, then the body.
 * Header (big-endian): bytes 0-1 the packet type (unsigned short), bytes 2-5 the body length
 * (int, header not included). Strings in bodies are an int byte count (-1 for null) followed by
 * UTF-8 bytes.
 */
public class Packet {
    static final Charset UTF8 = Charset.forName("UTF-8");

    /** Set by the output thread once the packet has been written. */
    public boolean flagged = false;

    private final int type;
    private byte[] body;

    public Packet(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Length of the body in bytes, without the header. */
    public int getLength() {
        return getBody().length;
    }

    /** Writes the body; a plain packet (ping, ping reply) has none. */
    protected void writeBody(DataOutputStream out) throws IOException {
    }

    private synchronized byte[] getBody() {
        if (body == null) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                writeBody(out);
                out.flush();
                body = bytes.toByteArray();
            } catch (IOException e) {
                // Writing to memory does not fail
                throw new IllegalStateException(e);
            }
        }
        return body;
    }

    /** Header followed by body. */
    public byte[] toBytes() {
        byte[] b = getBody();
        byte[] result = new byte[getHeaderSize() + b.length];
        result[0] = (byte) (type >> 8);
        result[1] = (byte) type;
        result[2] = (byte) (b.length >> 24);
        result[3] = (byte) (b.length >> 16);
        result[4] = (byte) (b.length >> 8);
        result[5] = (byte) b.length;
        System.arraycopy(b, 0, result, getHeaderSize(), b.length);
        return result;
    }

    static void writeString(DataOutputStream out, String s) throws IOException {
        if (s == null) {
            out.writeInt(-1);
        } else {
            byte[] b = s.getBytes(UTF8);
            out.writeInt(b.length);
            out.write(b);
        }
    }

    public static int getHeaderSize() {
        return 6;
    }

    public static int readType(byte[] header) {
        return ((header[0] & 0xff) << 8) | (header[1] & 0xff);
    }

    public static int readLength(byte[] header) {
        return ((header[2] & 0xff) << 24) | ((header[3] & 0xff) << 16)
                | ((header[4] & 0xff) << 8) | (header[5] & 0xff);
    }

    /**
     * Builds the packet for a received body. Types without a body class (ping, ping reply,
     * unknown types) give a plain Packet of that type.
     */
    public static Packet readPacket(DataInputStream in, byte[] body, int type, int length) throws IOException {
        DataReader reader = new DataReader(in);
        switch (type) {
            case KeyValuePacket.TYPE:
                return new KeyValuePacket(reader);
            case JsonPacket.TYPE:
                return new JsonPacket(reader);
            case DataPacket.TYPE:
                return new DataPacket(reader);
            case 66:
                return new WelcomePacket(reader);
            case RedirectPacket.TYPE:
                return new RedirectPacket(reader);
            default:
                return new Packet(type);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + type + ")";
    }
}
