package com.tencent.wecarspeech.clientsdk.interfaces;

import android.support.annotation.Keep;

/**
 *STT Listener
 */
@Keep
public interface ISTTListener {
    /**
     * stt result callback
     *
     * @param result
     * @param isLast
     */
    void onSTTResult(String result, boolean isLast);

    /**
     * wait vr timeout
     *
     * @param sessionId
     * @param error
     */
    void onTimeout(long sessionId, String error);

    /**
     * stt is interrupted
     *
     * @param sessionId
     * @param action
     */
    void onInterrupt(long sessionId, int action);
}
