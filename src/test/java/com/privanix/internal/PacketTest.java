/*
 * Round-trips packets through the wire framing. Connection.sendBatch writes a batch into an
 * in-memory buffer, and readFrame reads it back the way the live input loop does: the fixed-size
 * header first, then exactly as many body bytes as the header's length gives. Packet.readPacket
 * then picks the class from the type. The later tests check the header layout, a packet carried as
 * another packet's payload, the fallback for an unknown type, and that malformed bodies end in
 * IOException.
 */
package com.privanix.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class PacketTest {

  /** Reads one frame the way ConnectionThread's input loop does. */
  private static Packet readFrame(DataInputStream in) throws IOException {
    // readFully blocks until the whole header has arrived, or throws EOFException if the stream
    // ends first.
    byte[] header = new byte[Packet.getHeaderSize()];
    in.readFully(header);
    int type = Packet.readType(header);
    int length = Packet.readLength(header);
    // The body array is sized from the header, so a wrong length here would misalign every frame
    // after it.
    byte[] body = new byte[length];
    in.readFully(body);
    // readPacket gets the body both as a stream and as the raw array, with the type and length
    // taken from the header.
    return Packet.readPacket(new DataInputStream(new ByteArrayInputStream(body)), body, type, length);
  }

  private static DataInputStream streamOf(Packet... packets) throws IOException {
    // A bare Connection with its output swapped for a byte buffer; sendBatch writes the frames in
    // the order given, so they read back in that order.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Connection connection = new Connection();
    connection.output = out;
    connection.sendBatch(new PacketBatch(packets));
    return new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
  }

  @Test
  public void framesSurviveTheRoundTrip() throws Exception {
    // The non-ASCII character checks that string fields survive encoding and decoding.
    JSONObject json = new JSONObject().put("meetingId", "123").put("note", "h\u00e9llo");
    DataInputStream in = streamOf(
        new KeyValuePacket("sw", 1080),
        new JsonPacket(7, "meetingservice-1_0", "com.example.Target", json),
        new RedirectPacket("socket", "127.0.0.1", 5011),
        new WelcomePacket(),
        new Packet(29));

    KeyValuePacket kv = (KeyValuePacket) readFrame(in);
    assertEquals("sw", kv.getKey());
    // The value was given as the int 1080 and comes back as the string "1080".
    assertEquals("1080", kv.getValue());

    JsonPacket jp = (JsonPacket) readFrame(in);
    assertEquals(7, jp.getCode());
    assertEquals("meetingservice-1_0", jp.getServiceName());
    assertEquals("com.example.Target", jp.getTarget());
    // Compared as text, since JSONObject does not define value equality.
    assertEquals(json.toString(), jp.getJson().toString());

    RedirectPacket rp = (RedirectPacket) readFrame(in);
    assertEquals("socket", rp.getProtocol());
    assertEquals("127.0.0.1", rp.getHost());
    assertEquals(5011, rp.getPort());

    assertTrue(readFrame(in) instanceof WelcomePacket);

    Packet ping = readFrame(in);
    // Type 29 has no subclass of its own in readPacket, so it comes back as the plain Packet
    // class.
    assertSame(Packet.class, ping.getClass());
    assertEquals(29, ping.getType());
    // -1 shows that the five frames used up the stream exactly, with no bytes left over.
    assertEquals(-1, in.read());
  }

  @Test
  public void headerCarriesTypeAndBodyLength() {
    Packet p = new KeyValuePacket("k", "v");
    byte[] bytes = p.toBytes();
    // A serialized packet is its header followed by getLength() body bytes, with nothing else.
    assertEquals(Packet.getHeaderSize() + p.getLength(), bytes.length);
    byte[] header = Arrays.copyOf(bytes, Packet.getHeaderSize());
    assertEquals(46, Packet.readType(header));
    assertEquals(p.getLength(), Packet.readLength(header));
  }

  @Test
  public void requestPayloadIsTheBodyOfItsJsonPacket() throws Exception {
    JsonPacket request = new JsonPacket(3, "votingservice-1_1", "com.example.Answer", new JSONObject().put("pollId", 5));
    // The JsonPacket's body without its header, which becomes the payload of the DataPacket below.
    byte[] body = Arrays.copyOfRange(request.toBytes(), Packet.getHeaderSize(), request.toBytes().length);
    DataPacket data = (DataPacket) readFrame(streamOf(new DataPacket("api", (byte) 1, (byte) 0, "ServiceMessagePacket", body)));

    assertEquals("api", data.getName());
    assertEquals("ServiceMessagePacket", data.getClassName());
    assertArrayEquals(body, data.getPayload());
    byte[] payload = data.getPayload();
    // The payload has no header of its own, so the caller supplies JsonPacket.TYPE and the payload
    // length directly.
    JsonPacket inner = (JsonPacket) Packet.readPacket(new DataInputStream(new ByteArrayInputStream(payload)), payload, JsonPacket.TYPE, payload.length);
    assertEquals(3, inner.getCode());
    assertEquals(5, inner.getJson().getInt("pollId"));
  }

  @Test
  public void unknownTypeGivesAPlainPacket() throws Exception {
    byte[] body = new byte[] {1, 2, 3};
    // No class is registered for type 99: the result is a plain Packet that keeps the type, and
    // the body bytes are ignored.
    Packet p = Packet.readPacket(new DataInputStream(new ByteArrayInputStream(body)), body, 99, body.length);
    assertSame(Packet.class, p.getClass());
    assertEquals(99, p.getType());
  }

  @Test
  public void jsonBodyThatDoesNotParseFails() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // Builds a JSON packet body field by field: the code, the service name, the target, then text
    // that is not valid JSON.
    out.writeInt(1);
    Packet.writeString(out, "meetingservice-1_0");
    Packet.writeString(out, "com.example.Target");
    Packet.writeString(out, "{not json");
    byte[] body = bytes.toByteArray();
    try {
      // The JSON parse failure must surface as an IOException, the same failure the frame reader
      // handles.
      Packet.readPacket(new DataInputStream(new ByteArrayInputStream(body)), body, JsonPacket.TYPE, body.length);
      fail("expected IOException");
    } catch (IOException expected) {
    }
  }

  @Test(expected = IOException.class)
  public void truncatedBodyFails() throws Exception {
    // Five bytes are too few for a key-value body, so the read runs off the end and readPacket
    // must throw rather than return a partial packet.
    byte[] body = new byte[] {0, 0, 0, 9, 'k'};
    Packet.readPacket(new DataInputStream(new ByteArrayInputStream(body)), body, KeyValuePacket.TYPE, body.length);
  }
}
