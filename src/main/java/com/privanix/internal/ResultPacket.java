package com.privanix.internal;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Redirect: the client reconnects to name://value:code (protocol, host, port).
 * Body: name, value, code.
 */
public class ResultPacket extends Packet {
    public static final int TYPE = 67;

    private final String name;
    private final String value;
    private final int code;

    public ResultPacket(String name, String value, int code) {
        super(TYPE);
        this.name = name;
        this.value = value;
        this.code = code;
    }

    public ResultPacket(DataReader reader) throws IOException {
        super(TYPE);
        this.name = reader.readString();
        this.value = reader.readString();
        this.code = reader.readInt();
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
        writeString(out, name);
        writeString(out, value);
        out.writeInt(code);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getCode() {
        return code;
    }
}
