/*
 * Packet of type 64 that is either built from its four fields for sending or read back from a
 * DataReader, with both paths using one field order.
 */
package com.privanix.internal;

import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service message. Body: code (the request's sequence id; 0 for a message nobody asked for),
 * service name, target class name, JSON text.
 */
public class JsonPacket extends Packet {
    public static final int TYPE = 64;

    private final int code;
    private final String serviceName;
    private final String target;
    private final JSONObject json;

    public JsonPacket(int code, String serviceName, String target, JSONObject json) {
        super(TYPE);
        this.code = code;
        this.serviceName = serviceName;
        this.target = target;
        this.json = json;
    }

    /**
     * Reads in exactly the order writeBody writes, an int code and then three strings, or every
     * field after a mismatch would be misread.
     */
    public JsonPacket(DataReader reader) throws IOException {
        super(TYPE);
        this.code = reader.readInt();
        this.serviceName = reader.readString();
        this.target = reader.readString();
        String text = reader.readString();
        try {
            // A null string gives a null JSON body rather than an error, while malformed text
            // becomes an IOException naming the target.
            this.json = text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException("Invalid JSON body for " + target, e);
        }
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
        out.writeInt(code);
        writeString(out, serviceName);
        writeString(out, target);
        // A null json goes out through writeString as a null string, which it writes as length -1.
        writeString(out, json == null ? null : json.toString());
    }

    public int getCode() {
        return code;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTarget() {
        return target;
    }

    public JSONObject getJson() {
        return json;
    }
}
