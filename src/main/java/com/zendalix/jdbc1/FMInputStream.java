/*
 * Reads a byte array as an InputStream, returning each byte as an unsigned value 0..255 and -1 at
 * the end; mark and reset save and restore the read position.
 */
package com.zendalix.jdbc1;

import java.io.IOException;
import java.io.InputStream;

public class FMInputStream extends InputStream {
    public FMInputStream(byte[] data) {
      buffer = data;
    }

    public int read() throws IOException {
        try {
            if (pos >= buffer.length)
              return -1;
            // The low seven bits plus the restored high bit equal the byte read as unsigned, e.g.
            // byte -1 gives 0x7f | 0x80 = 255.
            int b =  buffer[pos] & 0x7f;

            if ((buffer[pos] & 0x80) == 0x80) b |= 0x80;

            pos++;
            return b;
        } catch (Exception x) {
            throw new IOException(x.toString());
        }
    }

    public void close() throws IOException {
      try {
          // After close the buffer is null, so a later read wraps the resulting exception in an
          // IOException.
          buffer = null;
      } catch (Exception x) {
          throw new IOException(x.toString());
      }
    }

    public synchronized void mark(int readlimit) {
      // readlimit is ignored because the whole array stays in memory; reset without a prior mark
      // goes back to position 0.
      markPosition = pos;
    }

    public synchronized void reset() throws IOException {
      try {
          pos = markPosition;
      } catch (Exception x) {
          throw new IOException(x.toString());
      }
    }

    public boolean markSupported() {
      return true;
    }

    private byte[] buffer;
    private int pos;
    private int markPosition = 0;

};
