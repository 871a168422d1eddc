/*
 * Buffered write side that is both a Sink and a WritableByteChannel. Write methods return the sink
 * so calls can be chained, and getBuffer exposes its Buffer2.
 */
package app.io;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

import okio.ByteString;

public interface BufferedSink extends Sink, WritableByteChannel {

    BufferedSink writeBytes(byte[] source) throws IOException;

    BufferedSink writeByteString(ByteString byteString) throws IOException;

    @Override
    void flush() throws IOException;

    Buffer2 getBuffer();

    BufferedSink writeInt(int i) throws IOException;

    BufferedSink writeIntLe(int i) throws IOException;

    BufferedSink writeUtf8(String string) throws IOException;

    /**
     * The range is given as an offset plus a byte count, whereas writeUtf8Range below takes begin
     * and end indexes.
     */
    BufferedSink writeBytesRange(byte[] source, int offset, int byteCount) throws IOException;

    BufferedSink writeUtf8Range(String string, int beginIndex, int endIndex) throws IOException;

    BufferedSink writeByte(int b) throws IOException;

    BufferedSink writeLong(long v) throws IOException;
}
