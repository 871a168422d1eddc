/*
 * Abstract listener extending the framework's ISpeechActiveListener.Stub, so it can cross
 * processes; ISpeechClient registers it with setSpeechActiveListener and removes it with
 * removeSpeechActiveListener.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import android.support.annotation.Keep;

@Keep
public abstract class ISpeechActiveListener extends com.tencent.wecarspeech.vframework.ISpeechActiveListener.Stub {

    /**
     * 语音活跃时调用
     */
    public abstract void onActive();

    /**
     * 语音无输入时调用
     */
    public abstract void onQuiet();
}
