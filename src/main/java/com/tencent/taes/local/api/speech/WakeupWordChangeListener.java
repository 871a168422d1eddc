package com.tencent.taes.local.api.speech;

import android.support.annotation.Keep;

/**
 * 唤醒词变更监听
 */
@Keep
public interface WakeupWordChangeListener {
    /**
     * 唤醒词切换回调方法
     *
     * @param wakeupWord 最新唤醒词
     */
    void onChangeWakeupWord(String wakeupWord);
}
