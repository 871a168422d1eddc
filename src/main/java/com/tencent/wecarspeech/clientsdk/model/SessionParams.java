/*
 * Holds only the TTSSequence enum, which decides whether TTS plays alongside the skill service or
 * notifies it after playback.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

public class SessionParams {

    /**
     * TTS播放时机
     */
    @Keep
    public enum TTSSequence {
        /**
         * 与技能Service并发播放
         */
        WITH,
        /**
         * 播放完毕后通知技能Service
         */
        AFTER
    }
}
