package app.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Unbuffered byte origin that reads into a Buffer2 and returns a long count.
 */
public interface Source extends Closeable {
    long read(Buffer2 sink, long byteCount) throws IOException;

    Timeout timeout();

    @Override
    void close() throws IOException;

}
