/*
 * Redirect packet holding a protocol, host and port, built from values for sending or read from a
 * DataReader; writeBody writes the same three fields.
 */
package com.privanix.internal;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Redirect: the client reconnects to name://value:code (protocol, host, port).
 * Body: name, value, code.
 */
public class RedirectPacket extends Packet {
    public static final int TYPE = 67;

    private final String protocol;
    private final String host;
    private final int port;

    public RedirectPacket(String protocol, String host, int port) {
        super(TYPE);
        this.protocol = protocol;
        this.host = host;
        this.port = port;
    }

    /**
     * Reads protocol, then host, then port, which is the order writeBody writes them; changing
     * either order alone breaks the other.
     */
    public RedirectPacket(DataReader reader) throws IOException {
        super(TYPE);
        this.protocol = reader.readString();
        this.host = reader.readString();
        this.port = reader.readInt();
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
        writeString(out, protocol);
        writeString(out, host);
        // The port goes out as a four-byte int, matching readInt.
        out.writeInt(port);
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
