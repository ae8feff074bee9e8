/*
 * Holds connection parameters and turns them into a socket URL. setHost strips an http or https
 * scheme and appends the port, so host always reads host:port afterwards. An optional
 * EndpointConfig can replace that host per access code in buildUrl and decide isAllowed; without
 * one, the stored host is used and everything is allowed. The timeout values are fixed millisecond
 * defaults that this class never changes.
 */
package com.privanix.internal;

public class ConnectionSettings {
  private long timeoutMs = 30000L;
  private long readTimeoutMs = 20000L;
  private long connectTimeoutMs = 20000L;
  private long pingTimeoutMs = 10000L;
  private long retryTimeoutMs = 10000L;
  private long idleTimeoutMs = 20000L;
  private long writeTimeoutMs = 10000L;
  private long closeTimeoutMs = 10000L;
  private long sendTimeoutMs = 20000L;
  private long receiveTimeoutMs = 20000L;
  private long handshakeTimeoutMs = 20000L;
  private long totalTimeoutMs = 60000L;
  private String host = null;
  private boolean secure = false;
  private String userAgent = "";
  private String key = null;
  private String secret = null;
  private EndpointConfig addressResolver = null;

  /**
   * host must be non-null because setHost calls replace on it; a null port is appended as the text
   * null.
   */
  public ConnectionSettings(String host, String port, boolean secure, String userAgent, String key, String secret) {
    this.setHost(host, port);
    this.setSecure(secure);
    this.setUserAgent(userAgent);
    this.setKey(key, secret);
  }

  public String getUserAgent() {
    return this.userAgent;
  }

  public String buildUrl(String accessCode) {
    String host = this.host;
    // The resolver is consulted only for a non-null, non-empty access code; otherwise the
    // normalised host:port is used.
    if (this.addressResolver != null && accessCode != null && !accessCode.equals("")) {
      host = this.addressResolver.resolve(accessCode);
    }

    String url = "socket://";
    if (this.secure) {
      url = "ssl://";
    }

    url = url + host;
    return url;
  }

  public void setAddressResolver(EndpointConfig addressResolver) {
    this.addressResolver = addressResolver;
  }

  public void setHost(String host, String port) {
    this.host = host;
    this.host = this.host.replace("http://", "");
    this.host = this.host.replace("https://", "");

    // Each call starts again from the new host, so calling setHost twice does not append the port
    // twice.
    this.host += ":" + port;
  }

  public void setSecure(boolean secure) {
    this.secure = secure;
  }

  public String getKey() {
    return this.key;
  }

  public void setUserAgent(String userAgent) {
    this.userAgent = userAgent;
  }

  public void setKey(String key, String secret) {
    this.key = key;
    this.secret = secret;
  }

  public String getSecret() {
    return this.secret;
  }

  public boolean isAllowed(String entity, String address) {
    boolean allowed = true;
    // Without a resolver, every entity and address is allowed.
    if (this.addressResolver != null) {
      allowed = this.addressResolver.matches(entity, address);
    }

    return allowed;
  }

  public long getTimeoutMs() {
    return this.timeoutMs;
  }

  public long getConnectTimeoutMs() {
    return this.connectTimeoutMs;
  }

  public long getReadTimeoutMs() {
    return this.readTimeoutMs;
  }

  public long getRetryTimeoutMs() {
    return this.retryTimeoutMs;
  }

  public long getIdleTimeoutMs() {
    return this.idleTimeoutMs;
  }

  public long getWriteTimeoutMs() {
    return this.writeTimeoutMs;
  }

  public long getSendTimeoutMs() {
    return this.sendTimeoutMs;
  }

  public long getReceiveTimeoutMs() {
    return this.receiveTimeoutMs;
  }

  public long getHandshakeTimeoutMs() {
    return this.handshakeTimeoutMs;
  }

  public long getTotalTimeoutMs() {
    return this.totalTimeoutMs;
  }
}
