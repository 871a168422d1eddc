/*
 * Reads an input stream into text, stopping at the end of the stream or once a byte budget is used
 * up.
 */
package cn.zenrevik.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * 读取流成文字符串
     *
     * @param is
     * @param max
     *            读取的字节上限，按2048字节分块读取
     * @return 读取失败时返回null
     * @throws IOException
     */
    public static CharSequence readStreamToString(InputStream is, int max)
            throws IOException {
        CharSequence v = null;
        // The buffer holds the budget or 2048 bytes, whichever is smaller; for example, max 500
        // gives a 500-byte buffer.
        int m = Math.min(max, 2048);
        byte buf[];
        try {
            buf = new byte[m];
        } catch (OutOfMemoryError e) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream(2048);
            // Each read asks for a full buffer, and max drops by the bytes actually read.
            while (max > 0) {
                int n = is.read(buf, 0, m);
                if (n == -1)
                    break;
                baos.write(buf, 0, n);
                max -= n;
            }
            // The bytes are decoded with the platform default charset. A read failure returns null
            // rather than partial text.
            v = baos.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (baos != null) {
                baos.close();
            }
        }
        return v;
    }


}
