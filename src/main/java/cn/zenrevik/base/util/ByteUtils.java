package cn.zenrevik.base.util;

import java.io.UnsupportedEncodingException;

/**
 * Text of audio tags as the tag reader hands it: tags stored as UTF-8 or GBK bytes come back read
 * as ISO-8859-1 and are decoded again here.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * The text decoded again from its ISO-8859-1 bytes, as UTF-8 or else GBK, trimmed; text with a
     * character outside ISO-8859-1 was read right and is only trimmed.
     */
    public static String normalizeText(String text) {
        if (text == null) {
            return null;
        }
        String out = text;
        try {
            if (TextCheckUtils.canEncode(text, "ISO-8859-1")) {
                byte[] raw = text.getBytes("ISO-8859-1");
                out = new String(raw, "UTF-8");
                if (TextUtils.isMessyCode(out)) {
                    out = new String(raw, "GBK");
                }
            }
        } catch (UnsupportedEncodingException e) {
            out = text;
        }
        return out.trim();
    }

    public static boolean isGarbledText(String text) {
        return TextUtils.isMessyCode(text);
    }
}
