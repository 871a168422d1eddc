/*
 * Buffered read side that is both a Source and a ReadableByteChannel. It declares typed reads,
 * searches that return long positions, and buffering checks such as require, request, exhausted
 * and peek. It also exposes Buffer2 through getBuffer and getUnderlyingBuffer.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.ByteString;

public interface BufferedSource extends Source, ReadableByteChannel {
    String readUtf8Line() throws IOException;

    byte[] readByteArray(long byteCount) throws IOException;

    String readStringCharset(long byteCount, Charset charset) throws IOException;

    BufferedSource peek();

    /**
     * Returns nothing and may throw, while request below reports through its boolean result.
     */
    void require(long byteCount) throws IOException;

    long indexOfByte(byte b) throws IOException;

    long getBufferedSize() throws IOException;

    InputStream inputStream();

    String readUtf8(long byteCount) throws IOException;

    Buffer2 getBuffer();

    Buffer2 getUnderlyingBuffer();

    ByteString readByteString(long byteCount) throws IOException;

    /**
     * Takes no count, unlike readByteArray, which reads exactly the bytes it is asked for.
     */
    byte[] readAllByteArray() throws IOException;

    long indexOfByteString(ByteString byteString) throws IOException;

    boolean exhausted() throws IOException;

    long indexOfByteStringPrefix(ByteString targetBytes) throws IOException;

    String readString(long byteCount) throws IOException;

    byte readByte() throws IOException;

    int readInt() throws IOException;

    long readLong() throws IOException;

    short readShort() throws IOException;

    /**
     * Takes an Options table and returns an int result.
     */
    int select(Options options) throws IOException;

    void skip(long byteCount) throws IOException;

    boolean request(long byteCount) throws IOException;
}
