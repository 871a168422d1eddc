/*
 * Decodes a string with Base64Util and returns it as a String. Empty or null input gives null, and
 * any decoding failure returns the input unchanged.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import app.crypt.Base64Util;

public class StringDecoder {

    public static String decodeString(String encodedStr) {
        if (TextUtils.isEmpty(encodedStr)) {
            return null;
        }
        try {
            byte[] source = encodedStr.getBytes();
            return new String(Base64Util.decode(source, source.length));
        } catch (Throwable th) {
            return encodedStr;
        }
    }
}
