/*
 * Checks that buildUrl drops the http or https scheme, appends the port, and picks socket or ssl
 * by the secure flag.
 */
package com.privanix.internal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConnectionSettingsTest {

  @Test
  public void buildUrlStripsTheSchemeAndPicksTheTransport() {
    ConnectionSettings plain = new ConnectionSettings("http://127.0.0.1", "5010", false, "ua", null, null);
    assertEquals("socket://127.0.0.1:5010", plain.buildUrl(null));

    ConnectionSettings secure = new ConnectionSettings("https://gateway.test", "443", true, "ua", null, null);
    // The entity argument leaves the URL unchanged here.
    assertEquals("ssl://gateway.test:443", secure.buildUrl("entity"));
  }
}
