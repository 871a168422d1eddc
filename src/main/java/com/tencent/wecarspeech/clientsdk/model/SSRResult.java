/*
 * Carries one semantic-recognition callback result. Its type is chosen at construction, and the
 * semantic text, timeout message and interrupt reason code are read through getters.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

/**
 * 语义识别结果
 */
@Keep
public class SSRResult {

    /**
     * 语义识别结果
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
     * 回调结果类型
     */

    private SSResultType type;

    @Keep
    public enum SSResultType {
        /**
         * 正常语义识别结果
         */
        SR,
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
     * The type is fixed here because the class has no setter for it; a null type is accepted and
     * toString prints it as null.
     */
    public SSRResult(SSResultType type) {
        this.type = type;
    }

    /**
     * Returns 0 when no interrupt reason has been stored, since the class offers no setter for it.
     */
    public int getInterruptReason() {
        return interruptReason;
    }

    public String getSemantic() {
        return semantic;
    }

    public String getTimeoutMsg() {
        return timeoutMsg;
    }

    public SSResultType getType() {
        return type;
    }


    @Override
    public String toString() {
        return "SSRResult{" +
                "type=" + type +
                ", semantic='" + semantic + '\'' +
                ", timeoutMsg='" + timeoutMsg + '\'' +
                ", interruptReason=" + interruptReason +
                '}';
    }
}
