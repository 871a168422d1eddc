/*
 * Tells whether a file begins with a fixed text marker by reading up to its first 32 bytes and
 * testing the prefix; the public check isYeelionFile just delegates to hasYeelionHeader.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;

public class FileHeaderUtils {
    public static boolean isYeelionFile(String filePath) {
        return hasYeelionHeader(filePath);
    }

    // 判断文件前 32 字节是否以 yeelion-kuwo-tme 开头
    public static boolean hasYeelionHeader(String filePath) {
        FileInputStream fi = null;
        String header = null;

        // If the open fails, fi stays null, the read is skipped and the result is false.
        try {
            fi = new FileInputStream(new File(filePath));
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        if(fi != null) {
            byte[] readBytes = new byte[32];
            int readLen = -1;

            try {
                // One read of up to 32 bytes; -1 at end of file leaves header null.
                readLen = fi.read(readBytes);
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            if(readLen >= 0) {
                // All 32 buffer bytes are decoded with the platform charset, so a shorter read
                // leaves zero bytes at the end; only the prefix matters for the test.
                header = new String(readBytes, 0, 32);
            }

            try {
                fi.close();
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }

        if(TextUtils.isEmpty(header)) {
            return false;
        } else if(header.startsWith("yeelion-kuwo-tme")) {
            return true;
        } else {
            return false;
        }
    }
}
