/*
 * Abstract callback extending IStopCallback.Stub. ISpeechClient's stopSTT, stopWaitSmartInput and
 * stopWaitVoiceInput each take an instance of it.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import android.support.annotation.Keep;

import com.tencent.wecarspeech.vframework.IStopCallback;

@Keep
public abstract class OnStopCallback extends IStopCallback.Stub {

    /**
     * 停止的回调
     */
    public abstract void onStop();
}
