/*
 * Carries one start-recognition callback result. Its type is fixed at construction and includes a
 * WAKEUP case that SSRResult lacks; it also holds semantic text, a timeout message, an interrupt
 * reason code and a word.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

/**
 * 起始识别结果
 */
@Keep
public class STrvResult {

    /**
     * 语义
     */
    private String semantic;

    /**
     * 超时消息
     */
    private String timeoutMsg;

    /**
     * 打断原因代码
     */
    private int interruptReason;

    /**
     * 业务对应id
     */
    private String word;

    /**
     * 回调结果类型
     */
    private STrvResultType type;

    /**
     * 起始识别回调结果
     */
    @Keep
    public enum STrvResultType {
        /**
         * 正常语义结果
         */
        SR,
        /**
         * 起始结果
         */
        WAKEUP,
        /**
         * 超时
         */
        TIMEOUT,
        /**
         * 打断
         */
        INTERRUPT,
        /**
         * 拒绝
         */
        REJECT
    }

    /**
     * Only the type is given here. The word can be filled later through setWord, but semantic,
     * timeoutMsg and interruptReason have no setter in this class and stay null or 0.
     */
    public STrvResult(STrvResultType type) {
        this.type = type;
    }

    public int getInterruptReason() {
        return interruptReason;
    }

    public String getSemantic() {
        return semantic;
    }

    public String getTimeoutMsg() {
        return timeoutMsg;
    }

    public STrvResultType getType() {
        return type;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }


    @Override
    public String toString() {
        // Prints the word between the semantic text and the timeout message, so the log shows
        // which word came with the result.
        return "STrvResult{" +
                "type=" + type +
                ", semantic='" + semantic + '\'' +
                ", word='" + word + '\'' +
                ", timeoutMsg='" + timeoutMsg + '\'' +
                ", interruptReason=" + interruptReason +
                '}';
    }
}
