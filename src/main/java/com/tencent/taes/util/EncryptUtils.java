package com.tencent.taes.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Digest helpers.
 */
public class EncryptUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, "" when it cannot be computed.
     */
    public static String MD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
