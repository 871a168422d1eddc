/*
 * Pairs a wake word's text with an int threshold that defaults to 0; equality and hashing use only
 * the text, so sets of these collapse entries that share a word regardless of threshold.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

@Keep
public class WakeUpWord {

    private static final int DEFAULT_THRESHOLD = 0;

    private String word;
    private int threshold;

    public WakeUpWord(String word) {
        this(word, DEFAULT_THRESHOLD);
    }

    public WakeUpWord(String word, int threshold) {
        this.word = word;
        this.threshold = threshold;
    }

    public int getThreshold() {
        return threshold;
    }

    public String getWord() {
        return word;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof WakeUpWord) {
            // The threshold is ignored here.
            return word.equals(((WakeUpWord) obj).word);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return word.hashCode();
    }
}
