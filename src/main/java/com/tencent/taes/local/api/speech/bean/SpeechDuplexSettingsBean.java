/*
 * Holds the duplex wakeup settings as plain getter/setter pairs with no validation, in the form
 * that ISpeechApi.getDuplexSettings returns.
 */
package com.tencent.taes.local.api.speech.bean;

import android.support.annotation.Keep;

/**
 * Description : 双工唤醒相关
 */
@Keep
public class SpeechDuplexSettingsBean {

    private long interactionActiveTime;//双工模式激活时间
    private boolean isEnableDuplex;//是否允许双工唤醒
    private boolean isEnableProcessResult;//是否允许自定义语音识别结果处理
    private boolean isModifiedPlatform;//是否定制平台

    /**
     * Reads 0 until it is set, since the field has no initializer; this class does not fix a unit.
     */
    public long getInteractionActiveTime() {
        return interactionActiveTime;
    }

    /**
     * Each boolean flag reads false when it has never been set.
     */
    public boolean isEnableDuplex() {
        return isEnableDuplex;
    }

    public boolean isEnableProcessResult() {
        return isEnableProcessResult;
    }

    public boolean isModifiedPlatform() {
        return isModifiedPlatform;
    }

    /**
     * Setters store the value exactly as given, so instances are mutable and keep no history.
     */
    public void setEnableDuplex(boolean enableDuplex) {
        isEnableDuplex = enableDuplex;
    }

    public void setEnableProcessResult(boolean enableProcessResult) {
        isEnableProcessResult = enableProcessResult;
    }

    public void setInteractionActiveTime(long interactionActiveTime) {
        this.interactionActiveTime = interactionActiveTime;
    }

    public void setModifiedPlatform(boolean modifiedPlatform) {
        isModifiedPlatform = modifiedPlatform;
    }
}
