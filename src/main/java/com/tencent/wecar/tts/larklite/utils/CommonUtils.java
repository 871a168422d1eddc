package com.tencent.wecar.tts.larklite.utils;

import java.util.Vector;

/**
 * Text helpers of the TTS player: long text is spoken sentence by sentence.
 */
public final class CommonUtils {
    private static final String SENTENCE_ENDS = "。！？；!?;，,\n";

    private CommonUtils() {
    }

    /**
     * Splits text from index start into sentences at sentence-ending punctuation; the punctuation
     * stays with its sentence unless dropPunctuation.
     */
    public static Vector<String> split(String text, int start, boolean dropPunctuation) {
        Vector<String> sentences = new Vector<>();
        if (text == null || start >= text.length()) {
            return sentences;
        }
        StringBuilder current = new StringBuilder();
        for (int i = Math.max(0, start); i < text.length(); i++) {
            char c = text.charAt(i);
            boolean end = SENTENCE_ENDS.indexOf(c) >= 0;
            if (!end || !dropPunctuation) {
                current.append(c);
            }
            if (end) {
                sentences.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            sentences.add(current.toString());
        }
        return sentences;
    }

    /**
     * A sentence worth speaking: it holds at least one letter or digit (Chinese included).
     */
    public static boolean isValidSentence(String sentence) {
        if (sentence == null) {
            return false;
        }
        for (int i = 0; i < sentence.length(); i++) {
            if (Character.isLetterOrDigit(sentence.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
