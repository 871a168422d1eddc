/*
 * Reports one of three filter outcomes as an int constant (speech recognition, wake word, or
 * release of wake-up), plus an optional hit word.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

@Keep
public class SemanticFilterResult {

    /**
     * 语音识别
     */
    public final static int SR_RESULT = 1;

    /**
     * 唤醒词
     */
    public final static int WAKE_UP_RESULT = 2;

    /**
     * 释唤醒
     */
    public final static int UNHOLD_RESULT = 3;

    private int result;
    private String hitWord;

    /**
     * The result is not checked against the three constants and can be changed later; hitWord
     * stays null until set.
     */
    public SemanticFilterResult(int result) {
        this.result = result;
    }


    public String getHitWord() {
        return hitWord;
    }

    public int getResult() {
        return result;
    }

    public void setHitWord(String hitWord) {
        this.hitWord = hitWord;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
