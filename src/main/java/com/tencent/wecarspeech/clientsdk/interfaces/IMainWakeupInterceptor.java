package com.tencent.wecarspeech.clientsdk.interfaces;

import android.support.annotation.Keep;

import com.tencent.wecarspeech.vframework.IWakeupInterceptor;

/**
 * 唤醒拦截器，用于截获当前唤醒可能唤起的语音词.
 */
@Keep
public abstract class IMainWakeupInterceptor extends IWakeupInterceptor.Stub {

    /**
     * 主语音当前使用的唤醒词
     *
     * @param word 唤醒词
     */
    public abstract void onWakeupIntercept(String word);
}
