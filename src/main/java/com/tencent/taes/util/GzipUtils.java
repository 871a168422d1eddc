/*
 * Compresses and decompresses data in GZIP format by streaming it through a fixed-size buffer. The
 * byte-array overloads wrap their arrays in in-memory streams, delegate to the stream versions,
 * and return the collected output.
 */
package com.tencent.taes.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
    /**
     * Number of bytes moved in each read and write pass.
     */
    static final int BUFFER = 10240;
    
    public static void compress(final InputStream inputStream,
            final OutputStream outputStream) throws IOException {
        byte[] buf = new byte[BUFFER];
        int location = 0;
        // Closing gos at the end writes the GZIP trailer and also closes outputStream, so callers
        // cannot write more to it afterwards.
        final GZIPOutputStream gos = new GZIPOutputStream(outputStream);
        while ((location = inputStream.read(buf, 0, BUFFER)) != -1) {
            gos.write(buf, 0, location);
        }
        gos.flush();
        gos.close();
    }
    
    public static byte[] compress(final byte[] content) throws IOException {
        final ByteArrayInputStream input = new ByteArrayInputStream(content);
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        compress(input, output);
        // The bytes are read after compress has closed the GZIP stream, so the trailer is
        // included.
        byte[] compressBytes = output.toByteArray();
        output.flush();
        output.close();
        input.close();
        return compressBytes;
    }
    
    public static void decompress(final InputStream inputStream,
            final OutputStream outputStream) throws IOException {
        // The constructor reads the GZIP header at once, so input that is not GZIP fails here with
        // an IOException.
        final GZIPInputStream gis = new GZIPInputStream(inputStream);
        int readBytes = 0;
        byte[] buf = new byte[BUFFER];
        while ((readBytes = gis.read(buf, 0, BUFFER)) != -1) {
            outputStream.write(buf, 0, readBytes);
        }
        // This also closes inputStream but leaves outputStream open for the caller.
        gis.close();
    }
    
    public static byte[] decompress(final byte[] content) throws IOException {
        final ByteArrayInputStream input = new ByteArrayInputStream(content);
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        decompress(input, output);
        final byte[] decompressedBytes = output.toByteArray();
        output.flush();
        output.close();
        input.close();
        return decompressedBytes;
   }
    
}
