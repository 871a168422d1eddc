/*
 * Defines six integer event types, 1 to 6, for launch, record, loading, TTS, exit and error;
 * EventCode's constants use the matching prefixes.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

@Keep
public interface EventType {

    /**
     * 启动
     */
    int EVENT_TYPE_LAUNCH = 1;

    /**
     * 录音
     */
    int EVENT_TYPE_RECORD = 2;

    /**
     * 加载
     */
    int EVENT_TYPE_LOADING = 3;

    /**
     * 语音播报
     */
    int EVENT_TYPE_TTS = 4;

    /**
     * 用户主动退出
     */
    int EVENT_TYPE_EXIT = 5;

    /**
     * 错误
     */
    int EVENT_TYPE_ERROR = 6;
}
