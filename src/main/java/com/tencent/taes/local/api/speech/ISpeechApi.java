/*
 * Declares the speech-recognition service: wakeup word and role, starting and stopping
 * recognition, hosting the recognition and skill views, listeners for role, wakeup-word and
 * skill-center events, and duplex settings. The type parameter T is the skill view type that
 * addSkillView accepts. The current settings are read back as SpeechSettingsBean and
 * SpeechDuplexSettingsBean values.
 */
package com.tencent.taes.local.api.speech;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.tencent.taes.base.api.AbstractApi;
import com.tencent.taes.local.api.speech.bean.SpeechDuplexSettingsBean;
import com.tencent.taes.local.api.speech.bean.SpeechSettingsBean;

/**
 * 语音识别的相关操作
 */
public interface ISpeechApi<T> extends AbstractApi {
    /**
     * The duration is given as a long count of milliseconds.
     */
    void setActiveTime(long milliSeconds);

    /**
     * 设置唤醒词
     */
    String setWakeupWord(String wakeupWord);


    /**
     * 设置角色
     */
    void setRole(String role);

    /**
     * Starts recognition for the given operation string; stopSR takes no argument.
     */
    void startSR(String operation);

    /**
     * Ends the recognition begun by startSR.
     */
    void stopSR();

    //判断是否需要替换系统语音识别UI
    boolean isWeCarSystemSpeech(Context packageName);

    /**
     * 强制切换默认语音识别场景
     */
    int reallocateSpeechRecord();

    /**
     * 强制取消语音识别场景
     */
    int releaseSpeechRecord(String packageName);

    /**
     * 将语音识别UI置为SurfaceView的安全自定义显示
     *
     * @param asrContainer 安全容器（参考SurfaceView即可）
     */
    void addAsrViewContainer(ViewGroup asrContainer);

    /**
     * 添加skill view
     *
     * @param skillView      具体技能页面
     * @param config         显示配置 例如 宽、高等
     * @param isAudioDriving 是否根据驾驶状态自动隐藏
     */
    void addSkillView(T skillView, Bundle config, boolean isAudioDriving);

    /**
     * 设置技能中心相关监听
     */
    void setSkillCenterListener(SkillCenterActionListener listener);

    /**
     * 设置角色切换监听回调
     */
    void addRoleChangeListener(RoleChangeListener listener);

    /**
     * 移除角色切换监听
     */
    void removeRoleChangeListener(RoleChangeListener listener);

    /**
     * 设置唤醒词修改监听
     */
    void addWakeupWordChangeListener(WakeupWordChangeListener listener);

    /**
     * 移除唤醒词修改监听
     */
    void removeWakeupWordChangeListener(WakeupWordChangeListener listener);

    /**
     * 获取语音相关配置
     */
    SpeechSettingsBean getSpeechSettings();

    /**
     * 获取双工唤醒相关配置
     */
    SpeechDuplexSettingsBean getDuplexSettings();

    /**
     * 是否启用语音双工模式
     */
    void enableDuplex(boolean enable);

    /**
     * 是否启用语音结果处理
     */
    void enableProcessResult(boolean enable);
}
