package com.tencent.wecarspeech.clientsdk.interfaces;

import android.support.annotation.Keep;

/**
 * 唤醒回调
 */
@Keep
public interface ISTrvCallback extends ISSRCallback {

    /**
     * 唤醒事件
     */
    void onWakeup(long sessionId, String word, String text, int type);
}
