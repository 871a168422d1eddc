/*
 * Holds one piece of text with its category, language value, trailing-blank flag and sentence-end
 * flag, built up one character at a time.
 */
package com.tencent.wecar.tts.larklite.utils;

/**
 * 词语类别
 */
class Token {
    /**
     * Category values; type starts at -1, which matches none of them until setType is called.
     */
    static final int TOKEN_CHINESE = 0;
    static final int TOKEN_ENGLISH = 1;
    static final int TOKEN_NUMBER = 3;
    static final int TOKEN_SYMBOL = 4;

    private int type = -1;
    private String text = "";
    private boolean endWithBlank = false;
    private boolean sentenceEnd = false;
    private int lang = 0;

    /**
     * A null text set through setText is treated as empty before the character is added; returns
     * the text after appending.
     */
    String append(char c) {
        if (text == null) {
            text = "";
        }
        text = text + c;
        return text;
    }

    int getLang() {
        return lang;
    }

    String getText() {
        return text;
    }

    int getType() {
        return type;
    }

    boolean isEndWithBlank() {
        return endWithBlank;
    }

    boolean isSentenceEnd() {
        return sentenceEnd;
    }

    void setEndWithBlank(boolean b) {
        endWithBlank = b;
    }

    void setLang(int lang) {
        this.lang = lang;
    }

    void setSentenceEnd(boolean b) {
        sentenceEnd = b;
    }

    void setText(String s) {
        text = s;
    }

    void setType(int i) {
        type = i;
    }
}
