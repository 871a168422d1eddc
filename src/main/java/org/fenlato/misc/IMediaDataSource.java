package org.fenlato.misc;

import java.io.IOException;

/**
 * Random-access media bytes handed to a player instead of a path.
 */
public interface IMediaDataSource {
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
