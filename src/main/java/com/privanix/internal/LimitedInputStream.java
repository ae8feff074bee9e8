/*
 * Wraps a stream so that, after mark(readLimit), reads, skips and available stop at readLimit
 * bytes until reset is called. Integer.MIN_VALUE in remaining means no limit, and reset restores
 * it after rewinding the inner stream.
 */
package com.privanix.internal;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream {
  private int remaining;

  public LimitedInputStream(InputStream in) {
    super(in);
    this.remaining = Integer.MIN_VALUE;
  }

  /**
   * Returns -1 when the limit is used up, otherwise n capped at remaining. Example: after mark(10)
   * and 7 bytes read, remaining is 3, so a request for 8 gets 3.
   */
  private long bytesAllowed(long n) {
    long result;
    if (this.remaining == 0) {
      result = -1L;
    } else if (this.remaining != Integer.MIN_VALUE && n > this.remaining) {
      result = this.remaining;
    } else {
      result = n;
    }

    return result;
  }

  private void updateRemaining(long bytesAvailable) {
    // End of stream (-1) leaves remaining unchanged.
    if (this.remaining != Integer.MIN_VALUE && bytesAvailable != -1L) {
      this.remaining = (int)((long)this.remaining - bytesAvailable);
    }

  }

  public int available() throws IOException {
    return this.remaining == Integer.MIN_VALUE ?
            super.available() :
            Math.min(this.remaining,
                    super.available());
  }

  public synchronized void mark(int readLimit) {
    super.mark(readLimit);
    this.remaining = readLimit;
  }

  public int read() throws IOException {
    int b;
    if (this.bytesAllowed(1) == -1) {
      b = -1;
    } else {
      b = super.read();
      this.updateRemaining(1);
    }

    return b;
  }

  public int read(byte[] buffer, int offset, int length) throws IOException {
    int readLength = (int)this.bytesAllowed(length);
    if (readLength == -1) {
      return -1;
    } else {
      int chunk = super.read(buffer, offset, readLength);
      this.updateRemaining(chunk);
      return chunk;
    }
  }

  public synchronized void reset() throws IOException {
    super.reset();
    this.remaining = Integer.MIN_VALUE;
  }

  public long skip(long byteCount) throws IOException {
    long skip = this.bytesAllowed(byteCount);
    if (skip == -1L) {
      // Skipping at the limit reports 0 bytes rather than -1.
      return 0L;
    } else {
      long skipped = super.skip(skip);
      this.updateRemaining(skipped);
      return skipped;
    }
  }
}
