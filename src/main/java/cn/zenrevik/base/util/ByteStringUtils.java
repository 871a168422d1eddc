/*
 * Decodes a byte array, or a slice of one, into a string with a named charset. A null array, or a
 * null or empty charset name, is rejected up front with IllegalArgumentException.
 */
package cn.zenrevik.base.util;

import java.io.UnsupportedEncodingException;

public final class ByteStringUtils {
    public static String decodeBytes(byte[] bytes, int offset, int length, String charset) {
        if (bytes == null) {
            throw new IllegalArgumentException("Parameter may not be null");
        }
        if (charset == null || charset.length() == 0) {
            throw new IllegalArgumentException("charset may not be null or empty");
        }

        String s;
        try {
            s = new String(bytes, offset, length, charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name does not fail: the same slice is decoded with the platform
            // default charset instead.
            s = new String(bytes, offset, length);
        }
        return s;
    }

    public static String decodeAllBytes(byte[] bytes, String charset) {
        if (bytes == null) {
            throw new IllegalArgumentException("Parameter may not be null");
        }
        return decodeBytes(bytes, 0, bytes.length, charset);
    }
}
