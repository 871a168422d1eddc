package com.tencent.wecarspeech.clientsdk.model;

import android.support.annotation.Keep;

import com.tencent.wecarspeech.clientsdk.interfaces.ISTTListener;
import com.tencent.wecarspeech.clientsdk.interfaces.IStartResultCallback;

/**
 * Values below are per-session overrides; fields left at zero fall back to the defaults described.
 */
@Keep
public class STTParams {

    /**
     * 是否播放音效
     */
    public boolean playSound = false;


    /**
     * 语音回调接口
     */
    public ISTTListener sttListener;
    /**
     * 引擎启动回调
     */
    public IStartResultCallback startCallback;

    /**
     * （录音+语音识别）总过程的超时时间
     * <ul>
     * <li>默认: 由后台控制</li>
     * <li>取值: 0 为无有效语音返回</li>
     * <li>取值: 大于 0 表示超时时间(单位 ms)</li>
     * </ul>
     */
    public long speechTimeout;

    /**
     * （录音+语音识别）总过程无语音输入时的超时时间
     * <ul>
     * <li>默认: 由后台控制</li>
     * <li>取值: 小于 0 为没有超时时间</li>
     * <li>取值: 大于 0 表示超时时间(单位 ms)</li>
     * </ul>
     */
    public long speechSilTimeout;

    /**
     * 后端点，表示当用户一句话说完后，保持录音的时长。
     * <ul>
     * <li>默认: 由后台控制</li>
     * <li>取值: 大于 or 等于 0 表示超时时间(单位 ms)</li>
     * </ul>
     */
    public long vadEndSilTimeout;
}
