/*
 * Abstract playback callback that an app subclasses and passes to ISpeechClient's playTTS or
 * playAudio. Because it extends the framework's IPlayStateCallback.Stub, an instance can be handed
 * across processes. It also holds the stop-reason codes that onPlayInterrupted receives.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import android.support.annotation.Keep;

@Keep
public abstract class IPlayStateCallback extends com.tencent.wecarspeech.vframework.IPlayStateCallback.Stub {
    // 默认的参数
    public static final int STOP_REASON_DEFAULT = 0;
    // 当前播放被唤醒词打断
    public static final int STOP_REASON_WAKEUP = 1;
    // 当前播放被SDK业务打断
    public static final int STOP_REASON_SDK = 2;
    // 当前播放被紧急状态打断
    public static final int STOP_REASON_URGENT = 3;

    public abstract void onPlayBegin();

    public abstract void onPlayCompleted();

    public abstract void onProgress(int progress, int total);

    public abstract void onPlayError();

    public abstract void onPlayEnd();

    public abstract void onPlayPause();

    public abstract void onPlayResume();

    /**
     * 被外部打断
     *
     * @param reason 中断的原因
     *               {@link #STOP_REASON_DEFAULT } 未知原因
     *               {@link #STOP_REASON_WAKEUP} 唤醒词打断等操作
     *               {@link #STOP_REASON_SDK} SDK内部业务需要
     *               {@link #STOP_REASON_URGENT } 紧急状态
     */
    public abstract void onPlayInterrupted(int reason);

}
