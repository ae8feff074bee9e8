/*
 * Wraps another stream so that read and skip never throw: an IOException is stored and reported as
 * -1 or 0, and getException returns it later. Instances are reused through a shared static queue:
 * obtain takes one or creates it, and recycle clears it and puts it back. Callers must check
 * getException after a -1 to tell end of stream from failure, and must not use an instance after
 * recycle.
 */
package com.privanix.internal;

import com.bumptech.glide.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public class RecyclableInputStream extends InputStream {
  private final static Queue<RecyclableInputStream> POOL = Util.createQueue(0);
  private IOException exception;
  private InputStream stream;

  RecyclableInputStream() {

  }

  public static RecyclableInputStream obtain(InputStream stream) {
    RecyclableInputStream i;
    // The queue is shared across threads, so poll and offer are both guarded by its lock.
    synchronized (POOL) {
      i = POOL.poll();
    }
    if (i == null) {
      i = new RecyclableInputStream();
    }
    i.setInputStream(stream);
    return i;
  }

  public IOException getException() {
    return this.exception;
  }

  public int available() throws IOException {
    return this.stream.available();
  }

  public void recycle() {
    // Clearing first keeps a stale exception or stream from carrying over to the next obtain.
    this.exception = null;
    this.stream = null;
    synchronized (POOL) {
      POOL.offer(this);
    }
  }

  void setInputStream(InputStream stream) {
    this.stream = stream;
  }

  public void close() throws IOException {
    this.stream.close();
  }

  public void mark(int readLimit) {
    this.stream.mark(readLimit);
  }

  public boolean markSupported() {
    return this.stream.markSupported();
  }

  public int read() {
    int b;
    try {
      b = this.stream.read();
    } catch (IOException e) {
      // A later failure overwrites the stored exception; a successful read does not clear it.
      this.exception = e;
      b = -1;
    }
    return b;
  }

  public int read(byte[] buffer) {
    int chunk;
    try {
      chunk = this.stream.read(buffer);
    } catch (IOException e) {
      this.exception = e;
      chunk = -1;
    }
    return chunk;
  }

  public int read(byte[] buffer, int offset, int length) {
    int chunk;
    try {
      chunk = this.stream.read(buffer, offset, length);
    } catch (IOException e) {
      this.exception = e;
      chunk = -1;
    }
    return chunk;
  }

  public synchronized void reset() throws IOException {
    this.stream.reset();
  }

  public long skip(long byteCount) {
    long skipped;
    try {
      skipped = this.stream.skip(byteCount);
    } catch (IOException e) {
      this.exception = e;
      skipped = 0;
    }
    return skipped;
  }
}
