/*
 * Mutable holder for one piece of segmented text. It stores the text, a type code (0, 1, 3 or 4
 * per the constants below, -1 until set), flags for a trailing blank and a sentence end, and an
 * integer lang. Text is built one character at a time through append.
 */
package com.tencent.btts.util;

class Token {
    static final int TOKEN_CHINESE = 0;
    static final int TOKEN_ENGLISH = 1;
    static final int TOKEN_NUMBER = 3;
    static final int TOKEN_SYMBOL = 4;
    private String text = "";
    // 0: chinese, 1: english, 3: number, 4: symbol
    private int type = -1;
    // 是否以空格结束
    private boolean endWithBlank = false;
    // 是否以句尾结束
    private boolean sentenceEnd = false;
    // 保留字段
    private int lang = 0;

    /**
     * Treats null text, possible after setText(null), as empty before appending. Each call creates
     * a new String and returns it.
     */
    String append(char c) {
        if (text == null) {
            text = "";
        }

        text += c;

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

    void setEndWithBlank(boolean aEndWithBlank) {
        endWithBlank = aEndWithBlank;
    }

    void setLang(int aLang) {
        lang = aLang;
    }

    void setSentenceEnd(boolean aSentenceEnd) {
        sentenceEnd = aSentenceEnd;
    }

    void setText(String aText) {
        text = aText;
    }

    void setType(int aType) {
        type = aType;
    }
}
