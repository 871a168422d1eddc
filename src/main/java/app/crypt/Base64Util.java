package app.crypt;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Standard Base64 without line breaks. The String forms take a charset for the text, and an
 * optional key whose bytes are XORed over the data, repeating, before encoding or after decoding.
 */
public class Base64Util {

    public static char[] encode(byte[] in, int len) {
        return Base64.encodeToString(in, 0, len, Base64.NO_WRAP).toCharArray();
    }

    public static String encode(byte[] in) {
        return Base64.encodeToString(in, Base64.NO_WRAP);
    }

    public static String encode(String text) {
        return encode(text.getBytes());
    }

    /**
     * Returns null when the charset is unknown.
     */
    public static String encode(String text, String charset, String key) {
        try {
            return encode(xor(text.getBytes(charset), key));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] in, int len) {
        return Base64.decode(in, 0, len, Base64.NO_WRAP);
    }

    public static String decode(String text, String charset) {
        return decode(text, charset, null);
    }

    /**
     * Returns null when the charset is unknown; malformed Base64 throws IllegalArgumentException.
     */
    public static String decode(String text, String charset, String key) {
        try {
            return new String(xor(decode(text), key), charset);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private static byte[] xor(byte[] data, String key) {
        if (key == null || key.isEmpty()) {
            return data;
        }
        byte[] keyBytes = key.getBytes();
        for (int i = 0; i < data.length; i++) {
            data[i] ^= keyBytes[i % keyBytes.length];
        }
        return data;
    }
}
