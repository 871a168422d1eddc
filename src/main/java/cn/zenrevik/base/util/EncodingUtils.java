package cn.zenrevik.base.util;

import java.io.UnsupportedEncodingException;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public final class EncodingUtils {

    private EncodingUtils() {
        super();
    }


    /**
     * Converts the byte data to a string using an explicit charset.
     * Falls back to the platform default charset if the charset is not supported.
     *
     * @param data      the byte data, not null
     * @param offset    the offset to start at
     * @param length    the length of data to use
     * @param charset   the charset to use, not null or empty
     * @return the converted String, not null
     * @throws IllegalArgumentException if the data is null or the charset is null or empty
     * @throws IndexOutOfBoundsException if the offset or length are invalid
     */
    public static String decodeWithOffset(
            final byte[] data, 
            int offset,
            int length, 
            final String charset) {
        if (data == null) {
            throw new IllegalArgumentException("Parameter may not be null");
        }
        if (charset == null || charset.length() == 0) {
            throw new IllegalArgumentException("charset may not be null or empty");
        }
        // An unsupported charset falls back to the platform default, so the decoded text then
        // depends on the device setting. Bad offset or length values still throw.
        try {
            return new String(data, offset, length, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(data, offset, length);
        }
    }
    /**
     * 根据byte数组，生成字符串
     *
     * @param data    byte数组
     * @param charset 编码方式
     */
    public static String decodeBytes(final byte[] data, final String charset) {
        // An empty array decodes to an empty string.
        if (data == null) {
            throw new IllegalArgumentException("Parameter may not be null");
        }
        return decodeWithOffset(data, 0, data.length, charset);
    }
}
