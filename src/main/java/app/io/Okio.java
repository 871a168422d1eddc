/*
 * Static entry points that build buffered sinks and sources. The buffer overloads delegate to
 * BufferedIo, while the socket, stream and assertion helpers delegate to PlatformIo. The socket
 * overloads declare IOException.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class Okio {

    //buffer

    public static final BufferedSink buffer(Sink sink) {
        return BufferedIo.buffer(sink);
    }

    public static final BufferedSource buffer(Source source) {
        return BufferedIo.buffer(source);
    }


    //sink source

    public static final boolean isAssertionError(AssertionError e) {
        return PlatformIo.isAssertionError(e);
    }

    public static final Sink sink(Socket socket) throws IOException {
        return PlatformIo.sink(socket);
    }

    public static final Source source(InputStream inputStream) {
        return PlatformIo.source(inputStream);
    }

    public static final Source source(Socket socket) throws IOException {
        return PlatformIo.source(socket);
    }
}
