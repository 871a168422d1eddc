/*
 * Reads and writes 4-byte big-endian unsigned integers on raw streams. The reader returns -1 when
 * fewer than four bytes are available, which cannot collide with a real value because results are
 * widened to long.
 */
package cn.zenrevik.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    public static long readBigEndianInt(InputStream stream) throws IOException {
        long result = -1L;

        byte[] buffer;
        try {
            buffer = new byte[4];
        } catch (OutOfMemoryError e) {
            return result;
        }

        if (stream.markSupported()) {
            stream.mark(4);
        }

        int read = stream.read(buffer, 0, 4);
        // Loops because read may return fewer bytes than asked for, and stops at the end of the
        // stream.
        while (read > 0 && read < 4) {
            int more = stream.read(buffer, read, 4 - read);
            if (more <= 0) {
                break;
            }
            read += more;
        }
        if (read <= 0) {
            return -1L;
        } else if (read < 4) {
            // On a short read the stream is rewound to the mark when that is supported, so the
            // partial bytes can be read again.
            if (stream.markSupported()) {
                stream.reset();
            }
            return -1L;
        } else {
            // Each byte is masked because Java bytes are signed: bytes 00 00 01 02 give 258, and
            // FF FF FF FF give 4294967295 rather than -1.
            return (long)((buffer[0] << 24) & 0xff000000 | (buffer[1] << 16) & 0xff0000 | (buffer[2] << 8) & 0xff00 | buffer[3] & 0xff) & 0xffffffffL;
        }
    }

    public static void writeBigEndianInt(OutputStream stream, int value) throws IOException {
        // Writes the high byte first, so 258 becomes 00 00 01 02, matching readBigEndianInt.
        byte[] bytes = new byte[]{(byte)(value >> 24 & 255), (byte)(value >> 16 & 255), (byte)(value >> 8 & 255), (byte)(value & 255)};
        stream.write(bytes);
        stream.flush();
    }
}
