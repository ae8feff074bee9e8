package com.privanix.internal;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Carries the body of another packet to a named receiver; requests travel as
 * ("api", 1, 0, "ServiceMessagePacket", body of a JsonPacket).
 * Body: name, version byte, flags byte, class name, payload (int length + bytes).
 */
public class DataPacket extends Packet {
    public static final int TYPE = 65;

    private final String name;
    private final byte version;
    private final byte flags;
    private final String className;
    private final byte[] payload;

    public DataPacket(String name, byte version, byte flags, String className, byte[] payload) {
        super(TYPE);
        this.name = name;
        this.version = version;
        this.flags = flags;
        this.className = className;
        this.payload = payload;
    }

    public DataPacket(DataReader reader) throws IOException {
        super(TYPE);
        this.name = reader.readString();
        this.version = reader.readByte();
        this.flags = reader.readByte();
        this.className = reader.readString();
        this.payload = reader.readBytes();
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
        writeString(out, name);
        out.writeByte(version);
        out.writeByte(flags);
        writeString(out, className);
        out.writeInt(payload.length);
        out.write(payload);
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public byte[] getPayload() {
        return payload;
    }
}
