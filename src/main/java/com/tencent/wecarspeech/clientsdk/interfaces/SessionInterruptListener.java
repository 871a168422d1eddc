package com.tencent.wecarspeech.clientsdk.interfaces;

import android.support.annotation.Keep;

import com.tencent.wecarspeech.vframework.ISessionStateListener;

/**
 * 会话中断监听器
 */
@Keep
public abstract class SessionInterruptListener extends ISessionStateListener.Stub {

    /**
     * 打断
     */
    public abstract void onSessionInterrupt();
}
