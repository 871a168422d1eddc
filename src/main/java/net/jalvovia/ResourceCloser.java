package net.jalvovia;

import java.io.Closeable;
import java.io.Flushable;

public final class ResourceCloser implements Closeable, Flushable {
}
