package cn.zenrevik.base.util;

/**
 * Checks of tag and file-name text read from audio files (the local scan): garbled text is text
 * read in the wrong charset (TextUtils.isMessyCode).
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static boolean isGarbled(String text) {
        return TextUtils.isMessyCode(text);
    }

    /** Text that is not empty and not garbled. */
    public static boolean isValidText(String text) {
        return text != null && !text.trim().isEmpty() && !TextUtils.isMessyCode(text);
    }
}
