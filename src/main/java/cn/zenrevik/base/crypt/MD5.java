package cn.zenrevik.base.crypt;

import app.crypt.HashUtil;

/**
 * MD5 digests as 32 lower-case hex digits (the app's HashUtil).
 */
public final class MD5 {

    private MD5() {
    }

    public static String encode(String text) {
        return HashUtil.hash(text);
    }

    public static String hash(String text) {
        return HashUtil.hash(text);
    }

    public static String getMD5(String text) {
        return HashUtil.hash(text);
    }
}
