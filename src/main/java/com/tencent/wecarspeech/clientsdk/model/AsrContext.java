/*
 * Holds a speech-recognition context string and an integer type code. Both are set through setters
 * after the no-argument constructor and are never validated, so they stay null and 0 until set.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

@Keep
public class AsrContext {

    public AsrContext() {

    }

    public String getAsrContext() {
        return mAsrContext;
    }

    public int getAsrType() {
        return mAsrType;
    }

    public void setAsrContext(String asrContext) {
        this.mAsrContext = asrContext;
    }

    public void setAsrType(int asrType) {
        this.mAsrType = asrType;
    }

    private int mAsrType;
    private String mAsrContext;

    @Override
    public String toString() {
        return "AsrContext{"
                + ", mAsrType='" + mAsrType + '\''
                + ", mAsrContext='" + mAsrContext + '\'' + '}';
    }
}
