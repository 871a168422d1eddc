/*
 * Holds the current role ID and wakeup word as mutable strings, as returned by
 * ISpeechApi.getSpeechSettings; both read null until set.
 */
package com.tencent.taes.local.api.speech.bean;

import android.support.annotation.Keep;

/**
 * Description : 语音相关设置
 */
@Keep
public class SpeechSettingsBean {
    private String roleId;
    private String wakeupWord;

    public String getRoleId() {
        return roleId;
    }

    public String getWakeupWord() {
        return wakeupWord;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setWakeupWord(String wakeupWord) {
        this.wakeupWord = wakeupWord;
    }
}
