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


    /**
     * True when more than two in five of the visible characters cannot be read: the replacement
     * character, control characters, Latin-1 symbols and private-use characters, as tag text read
     * in the wrong charset shows them.
     */
    public static boolean isMessyCode(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        int count = 0;
        int bad = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            count++;
            if (c == '\uFFFD' || Character.isISOControl(c)
                    || (c >= 0xA0 && c <= 0xBF)
                    || Character.getType(c) == Character.PRIVATE_USE
                    || Character.getType(c) == Character.UNASSIGNED) {
                bad++;
            }
        }
        return count > 0 && bad * 5 > count * 2;
    }
}
