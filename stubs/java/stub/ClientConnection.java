/*
 * Stand-in for the service's gateway server, for local runs and tests: one connected device. Reads
 * the app's packets with the app's own Packet classes, keeps the handshake and the joined project.
 */
package stub;

import com.privanix.internal.Connection;
import com.privanix.internal.DataPacket;
import com.privanix.internal.JsonMessageCodec;
import com.privanix.internal.JsonPacket;
import com.privanix.internal.KeyValuePacket;
import com.privanix.internal.Packet;
import com.privanix.internal.ServiceMessage;
import com.privanix.internal.WelcomePacket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ClientConnection extends Thread {
    private static final int PING = 29;
    private static final int PING_REPLY = 0;

    private final StubServer server;
    private final Socket socket;
    private final Connection streams = new Connection();

    /** The handshake's key/value entries (reactor.device.id, Android.version.code, API-Version...). */
    final Map<String, String> handshake = new ConcurrentHashMap<>();
    /** The project this device has joined, or null. */
    volatile StubProject project;

    ClientConnection(StubServer server, Socket socket) throws IOException {
        super("stub-client-" + socket.getPort());
        setDaemon(true);
        this.server = server;
        this.socket = socket;
        streams.input = new BufferedInputStream(socket.getInputStream());
        streams.output = new BufferedOutputStream(socket.getOutputStream());
    }

    String getDeviceId() {
        return handshake.get("reactor.device.id");
    }

    int getAppVersionCode() {
        try {
            return Integer.parseInt(handshake.get("Android.version.code"));
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    @Override
    public void run() {
        try {
            send(new WelcomePacket());
            DataInputStream in = new DataInputStream(streams.input);
            byte[] header = new byte[Packet.getHeaderSize()];
            while (true) {
                in.readFully(header);
                int type = Packet.readType(header);
                int length = Packet.readLength(header);
                byte[] body = new byte[length];
                in.readFully(body);
                receive(read(body, type));
            }
        } catch (EOFException | SocketException e) {
            // the device went away
        } catch (IOException | RuntimeException e) {
            server.log("connection of " + getDeviceId() + " failed: " + e);
        } finally {
            close();
            server.removeClient(this);
        }
    }

    private static Packet read(byte[] body, int type) throws IOException {
        return Packet.readPacket(new DataInputStream(new ByteArrayInputStream(body)), body, type, body.length);
    }

    private void receive(Packet packet) throws IOException {
        if (packet instanceof KeyValuePacket) {
            KeyValuePacket entry = (KeyValuePacket) packet;
            if ("packetfail".equals(entry.getKey())) {
                server.log("device " + getDeviceId() + " could not read a packet: " + entry.getValue());
            } else if (entry.getKey() != null && entry.getValue() != null) {
                handshake.put(entry.getKey(), entry.getValue());
            }
        } else if (packet.getType() == PING) {
            send(new Packet(PING_REPLY));
        } else if (packet instanceof DataPacket && "ServiceMessagePacket".equals(((DataPacket) packet).getClassName())) {
            // The payload is a JsonPacket's body: sequence id, service, target class, JSON
            JsonPacket request = (JsonPacket) read(((DataPacket) packet).getPayload(), JsonPacket.TYPE);
            Reply reply = server.answer(this, request);
            send(new JsonPacket(request.getCode(), request.getServiceName(), reply.target, WireJson.of(reply.body)));
        } else if (packet.getType() != PING_REPLY) {
            server.log("ignored " + packet + " from " + getDeviceId());
        }
    }

    /** A message nobody asked for: code 0, target the message's wire name. */
    void push(ServiceMessage message) {
        try {
            send(new JsonPacket(0, Reply.serviceName(message), Reply.wireName(message), WireJson.of(WireJson.message(message))));
        } catch (IOException e) {
            close();
        }
    }

    synchronized void send(Packet packet) throws IOException {
        streams.send(packet);
        streams.flush();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
