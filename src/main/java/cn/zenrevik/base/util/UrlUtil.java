package cn.zenrevik.base.util;

import app.crypt.HashUtil;

/**
 * Encrypted urls and answers (AESUtil): the parsers and players hand an encrypted url or text and
 * its key, and get the plain one. digest() signs a request.
 */
public final class UrlUtil {

    private UrlUtil() {
    }

    public static String encrypt(String data, String key) {
        return AESUtil.encrypt(data, key);
    }

    public static String decrypt(String data, String key) {
        return AESUtil.decrypt(data, key);
    }

    public static String decode(String data, String key) {
        return AESUtil.decrypt(data, key);
    }

    public static String cryptAes(String data, String key) {
        return AESUtil.decrypt(data, key);
    }

    public static String cryptAesV2(String data, String key) {
        return AESUtil.decryptV2(data, key);
    }

    public static String resolveUrl(String url, String key) {
        return AESUtil.decrypt(url, key);
    }

    public static String decodeUrl(String url, String key) {
        return AESUtil.decrypt(url, key);
    }

    public static String convertUrl(String url, String key) {
        return AESUtil.decrypt(url, key);
    }

    public static String buildUrl(String url, String key) {
        return AESUtil.decrypt(url, key);
    }

    public static String appendParams(String url, String key) {
        return AESUtil.decrypt(url, key);
    }

    /** The file in dir that caches url: its last path segment, without the query. */
    public static String toLocalPath(String url, String dir) {
        if (url == null) {
            return null;
        }
        String path = url.split("[?#]", 2)[0];
        return dir + java.io.File.separator + path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getCachePath(String url, String dir) {
        return toLocalPath(url, dir);
    }

    /** MD5 hex of the text. */
    public static String digest(String text) {
        return HashUtil.hash(text);
    }
}
