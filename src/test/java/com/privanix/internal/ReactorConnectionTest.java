/*
 * Checks how ReactorConnection answers incoming packets. send is overridden to record packets
 * instead of writing them, so the test sees that a type 29 packet gets exactly one reply, of type
 * 0, while a type 0 packet gets none.
 */
package com.privanix.internal;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReactorConnectionTest {

  @Test
  public void pingIsAnsweredWithTypeZero() {
    final List<Packet> sent = new ArrayList<Packet>();
    ReactorConnection connection = new ReactorConnection(RuntimeEnvironment.getApplication(), new ClientOptions(), Looper.getMainLooper()) {
      @Override
      public void send(Packet packet) {
        sent.add(packet);
      }
    };

    connection.handlePacket(new Packet(29));
    connection.handlePacket(new Packet(0));

    assertEquals(1, sent.size());
    assertEquals(0, sent.get(0).getType());
  }
}
