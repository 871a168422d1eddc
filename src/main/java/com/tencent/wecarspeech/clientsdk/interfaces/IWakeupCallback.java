package com.tencent.wecarspeech.clientsdk.interfaces;

import android.support.annotation.Keep;

/**
 * 唤醒回调
 */
@Keep
public interface IWakeupCallback {

    /**
     * 唤醒事件
     */
    void onWakeup(long sessionId, String wakeupWord, String action, int type);
}
