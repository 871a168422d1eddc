package cn.zenrevik.base.crypt;

import app.crypt.Base64Util;

/**
 * Base64 of the older modules; the coding is the app's (Base64Util), an optional key is XORed
 * over the data.
 */
public final class Base64Coder {
    private static final int LINE_LENGTH = 76;

    private Base64Coder() {
    }

    public static char[] encode(byte[] in, int len) {
        return Base64Util.encode(in, len);
    }

    public static String encode(byte[] in) {
        return Base64Util.encode(in);
    }

    public static String encode(String text, String charset, String key) {
        return Base64Util.encode(text, charset, key);
    }

    public static String encodeString(String text, String charset, String key) {
        return Base64Util.encode(text, charset, key);
    }

    /** Base64 broken into lines of 76 characters. */
    public static String encodeLines(byte[] in) {
        String text = Base64Util.encode(in);
        StringBuilder sb = new StringBuilder(text.length() + text.length() / LINE_LENGTH + 1);
        for (int i = 0; i < text.length(); i += LINE_LENGTH) {
            sb.append(text, i, Math.min(text.length(), i + LINE_LENGTH)).append('\n');
        }
        return sb.toString();
    }

    public static byte[] decode(String text) {
        return Base64Util.decode(text);
    }

    public static String decode(String text, String charset, String key) {
        return Base64Util.decode(text, charset, key);
    }

    public static String decodeString(String text, String charset) {
        return Base64Util.decode(text, charset);
    }

    public static String decodeString(String text, String charset, String key) {
        return Base64Util.decode(text, charset, key);
    }
}
