package com.tencent.wecarspeech.clientsdk.interfaces;

import com.tencent.wecarspeech.vframework.ISpeechStateCallback;

/**
 * 语音状态监听
 */
public abstract class SpeechStateCallback extends ISpeechStateCallback.Stub {

    /**
     * 状态改变
     *
     * @param type
     * @param reason
     */
    public abstract void onState(int type, int reason);

    /**
     * 返回提示文案
     *
     * @param type
     * @param tryWord
     */
    public abstract void onSpriteTryWord(int type, String tryWord);
}
