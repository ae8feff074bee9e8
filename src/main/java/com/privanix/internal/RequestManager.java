package com.privanix.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests waiting for their answer. Each request gets a positive sequence id; the server
 * answers with a JsonPacket whose code is that id. A request that is not answered in time fails
 * with TimeoutException.
 */
public class RequestManager {
    private final ServiceManager service;
    private int lastSeqId = 0;
    private final Map<Integer, Pending> pending = new HashMap<Integer, Pending>();

    private static class Pending {
        final ResponseHandler handle;
        final Runnable expiry;

        Pending(ResponseHandler handle, Runnable expiry) {
            this.handle = handle;
            this.expiry = expiry;
        }
    }

    RequestManager(ServiceManager service) {
        this.service = service;
    }

    private synchronized int nextSeqId() {
        lastSeqId++;
        if (lastSeqId <= 0) {
            lastSeqId = 1;
        }
        return lastSeqId;
    }

    /**
     * connected: the caller knows the session's connection is up, so the packet is sent at once.
     * Otherwise it is sent at once only on a connected transport, else held until the next
     * connection succeeds.
     */
    public void submit(ServiceMessage message, boolean connected, ResponseHandler handle, long timeout) {
        final int seqId = nextSeqId();
        DataPacket packet = JsonMessageCodec.createPacket(seqId, message);
        Runnable expiry = new Runnable() {
            @Override
            public void run() {
                resolve(seqId, new StatusFailureMessage("TimeoutException"));
            }
        };
        synchronized (this) {
            pending.put(seqId, new Pending(handle, expiry));
        }
        service.postDelayed(expiry, timeout);

        ReactorConnection transport = service.getTransport();
        if (connected || transport.isConnected()) {
            transport.send(packet);
        } else {
            transport.queuePacket(packet);
        }
    }

    /**
     * Hands the answer to the request's handle. Answers to unknown or expired requests are
     * dropped.
     */
    public void resolve(int code, ServiceMessage message) {
        Pending entry;
        synchronized (this) {
            entry = pending.remove(code);
        }
        if (entry == null) {
            ConsoleLog.verbose("No pending request for answer " + code);
            return;
        }
        service.getHandler().removeCallbacks(entry.expiry);
        entry.handle.onEvent(message);
    }

    /**
     * Fails every pending request with the same message.
     */
    public void failAll(StatusFailureMessage message) {
        List<Pending> entries;
        synchronized (this) {
            entries = new ArrayList<Pending>(pending.values());
            pending.clear();
        }
        for (Pending entry : entries) {
            service.getHandler().removeCallbacks(entry.expiry);
            entry.handle.onEvent(message);
        }
    }
}
