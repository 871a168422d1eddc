/*
 * Base64 helpers, HMAC signing and hex conversion. getSignedData joins field strings with '&' and
 * signs them with HMAC-SHA1 or HMAC-SHA256, keyed by the key's UTF-8 bytes. It then Base64-encodes
 * the digest without line breaks and passes it through encodeHeadInfo, returning an empty string
 * on any failure. hmacHexString instead takes a hex-encoded key and returns the SHA-1 digest as
 * lowercase hex.
 */
package com.tencent.taes.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthUtils {

    private static final String ENCODING = "UTF-8";
    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
    private static final String HMAC_MD5_ALGORITHM = "HmacMD5";
    private static final String SIGN_KEY = "";

    public static byte[] base64Decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static String base64Encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    private static String encodeHeadInfo(String headInfo) {
        StringBuffer sb = new StringBuffer();

        int len = headInfo.length();
        for (int i = 0; i < len; i++) {
            char ch = headInfo.charAt(i);
            if (ch > 0x1F && ch < 0x7F) {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }

    public static byte[] genHMAC(String algorithm, String data, String key)
        throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        byte[] keyBytes = key.getBytes(ENCODING);
        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, algorithm);
        Mac mac = Mac.getInstance(algorithm);
        mac.init(secretKey);
        return mac.doFinal(data.getBytes(ENCODING));
    }

    public static String getSignedData(int rule, String sKey, List<String> signFieldList) {
        String rawdata = AuthUtils.getSignedPkgData(signFieldList);
        if (TextUtils.isEmpty(rawdata)) {
            return "";
        }
        // SHA_1 selects HmacSHA1; every other rule value, not only SHA_256, selects HmacSHA256.
        String encodeType = (rule == SignedType.SHA_1 ? HMAC_SHA1_ALGORITHM : "HmacSHA256");
        byte[] digest;
        try {
            digest = AuthUtils.genHMAC(encodeType, rawdata, sKey);
        } catch (Exception e) {
            Log.e("AuthUtils","SotaAuthHelper.getSignedData: ", e);
            return "";
        }
        return AuthUtils.encodeHeadInfo(Base64.encodeToString(digest, Base64.NO_WRAP));
    }

    /**
     * Prefixes each entry with '&' and then drops the first char, so ["a=1","b=2"] gives
     * "a=1&b=2". A null or empty list gives "", which makes getSignedData return "" without
     * signing.
     */
    private static String getSignedPkgData(List<String> datalist) {
        if (datalist != null) {
            StringBuilder sb = new StringBuilder(20);
            for (String s : datalist) {
                sb.append("&").append(s);
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(0);
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Reads two chars per byte, high nibble first, so "1F" gives 0x1F. A trailing odd char is
     * ignored, and digits must be 0-9 or uppercase A-F for toByte to find them.
     */
    public static byte[] hexStringToByte(String hexString) {
        byte[] result = new byte[hexString.length() / 2];
        char[] bs = hexString.toCharArray();
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (toByte(bs[2 * i]) << 4 | toByte(bs[2 * i + 1]));
        }
        return result;
    }

    /**
     * Turns any exception into a printed stack trace and a null result.
     */
    public static String hmacHexString(String message
            ) {
        try {
            return AuthUtils.hmacHexString(message,SIGN_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String hmacHexString(String message,String key)
        throws UnsupportedEncodingException,
            InvalidKeyException,
            NoSuchAlgorithmException {
        SecretKeySpec secretKey =
                new SecretKeySpec(hexStringToByte(key), HMAC_SHA1_ALGORITHM);
        Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
        mac.init(secretKey);
        return toHexString(mac.doFinal(message.getBytes(ENCODING)));
    }

    private static int toByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    private static String toHexString(byte[] data) {
        try (Formatter formatter = new Formatter()) {
            // For a byte argument, %02x prints the unsigned value, so -1 gives "ff" and every byte
            // yields exactly two lowercase hex digits.
            for (byte b : data) formatter.format("%02x", b);
            return formatter.toString();
        }
    }

    /**
     * Source-retention constants for the rule argument of getSignedData.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SignedType {
        int SHA_1 = 0;
        int SHA_256 = 1;
    }
}
