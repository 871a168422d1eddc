/*
 * Combines HeapGraph with Closeable so callers can close the graph when done.
 */
package app.heap;

import java.io.Closeable;

public interface CloseableHeapGraph extends HeapGraph, Closeable {
}
