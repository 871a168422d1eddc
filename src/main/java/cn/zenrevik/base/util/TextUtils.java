package cn.zenrevik.base.util;

import java.io.UnsupportedEncodingException;

public class TextUtils {

    /**
     * True when encoding s in charsetName and decoding it back gives s unchanged. A null s gives
     * false, and an unknown charset throws.
     */
    public static boolean isSameAfterCharset(String s, String charsetName) throws UnsupportedEncodingException {
        boolean same;
        String code;
        try {
            code = new String(s.getBytes(charsetName), charsetName);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }

        same = code.equals(s);
        return same;
    }

    /**
     * 字符序列非空且每个字符都属于文件名非法字符时返回true
     */
    public static boolean isValidFileName(CharSequence cs) {
        if (android.text.TextUtils.isEmpty(cs)) {
            return false;
        }
        // A name passes only if every character is in this set. An empty sequence fails.
        String invalids = "~$\\/:,;*?|～&";
        for (int i = 0, m = cs.length(); i < m; ++i) {
            if (invalids.indexOf(cs.charAt(i)) != -1)
                continue;
            return false;
        }
        return true;
    }

}
