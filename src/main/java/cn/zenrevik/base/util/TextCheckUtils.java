package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class TextCheckUtils {
    /**
     * True only if the text survives a round trip through the encoding. Null text returns false
     * instead of throwing.
     */
    public static boolean canEncode(String text, String encoding) throws UnsupportedEncodingException {
        try {
            return new String(text.getBytes(encoding), encoding).equals(text);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Empty or null input returns false. Otherwise every character must be one of the listed
     * separator or wildcard symbols.
     */
    public static boolean isAllSpecialChars(CharSequence str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int strLen = str.length();
        for (int i = 0; i < strLen; i++) {
            if ("~$\\/:,;*?|～&".indexOf(str.charAt(i)) == -1) {
                return false;
            }
        }
        return true;
    }
}
