/*
 * Closeable channel whose transferTo copies from a position into a Buffer sink.
 */
package app.heap;

import app.io.Buffer;

import java.io.Closeable;
import java.io.IOException;

public interface Channel extends Closeable {
    long transferTo(Buffer sink, long position, long count) throws IOException;
}
