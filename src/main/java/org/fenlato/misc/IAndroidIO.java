/*
 * Contract for a byte source that is opened by URL, read into a buffer, repositioned with an
 * offset and whence, and closed.
 */
package org.fenlato.misc;

import java.io.IOException;

public interface IAndroidIO {
    public int open(String url) throws IOException;
    public int read(byte[] buffer, int size) throws IOException;
    public int close() throws IOException;
    public long seek(long offset, int whence) throws IOException;
}
