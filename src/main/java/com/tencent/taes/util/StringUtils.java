package com.tencent.taes.util;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Map;

/**
 * String helpers of the TAES libraries.
 */
public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; null in, null out.
     */
    public static String getMD5(String str) throws NoSuchAlgorithmException {
        if (str == null) {
            return null;
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The top-level entries of a JSON object as "&key=value" pairs sorted by key, the form the
     * request signature is computed over.
     */
    public static String json2str(JSONObject json) {
        if (json == null) {
            return "";
        }
        TreeMap<String, String> sorted = new TreeMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            sorted.put(key, String.valueOf(json.opt(key)));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            sb.append('&').append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
