/*
 * Closeable and Flushable whose close and flush do nothing, so calling either has no effect.
 */
package net.jalvovia;

import java.io.Closeable;
import java.io.Flushable;

public final class ResourceCloser implements Closeable, Flushable {

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }
}
